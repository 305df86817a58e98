// Stand-in for the SAP NetWeaver JMX client (com.sap.jmx): not served by any registry; builds MBean names from a type, a name, a cluster node and an instance, and reads the cluster node back.
package com.sap.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory {

	private ObjectNameFactory() {
	}

	// A null cluster node or instance is left out of the name.
	public static ObjectName getNameForServerChildPerNode(String type, String name, String clusterNode, String instance) throws MalformedObjectNameException {
		StringBuffer sb = new StringBuffer(":j2eeType=").append(ObjectName.quote(type)).append(",name=").append(ObjectName.quote(name));
		if (clusterNode != null) {
			sb.append(",ClusterNode=").append(ObjectName.quote(clusterNode));
		}
		if (instance != null) {
			sb.append(",Instance=").append(ObjectName.quote(instance));
		}
		return new ObjectName(sb.toString());
	}

	public static String getClusterNode(ObjectName name) {
		String node = name.getKeyProperty("ClusterNode");
		if (node == null) {
			return null;
		}
		return ObjectName.unquote(node);
	}
}
