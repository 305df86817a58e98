// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; a CIM instance holding its object path and named properties.
package javax.wbem.cim;

import java.util.Vector;

public class CIMInstance {

	private CIMObjectPath objectPath = null;
	private Vector properties = new Vector();

	public CIMInstance(CIMObjectPath objectPath, Vector properties) {
		this.objectPath = objectPath;
		if (properties != null) {
			this.properties = properties;
		}
	}

	public CIMObjectPath getObjectPath() {
		return objectPath;
	}

	public CIMProperty getProperty(String name) {
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty prop = (CIMProperty) properties.elementAt(i);
			if (prop.getName().equalsIgnoreCase(name)) {
				return prop;
			}
		}
		return null;
	}
}
