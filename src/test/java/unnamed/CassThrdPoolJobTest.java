package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CassThrdPoolTest over JMX against beans named as Cassandra names its thread pool metrics,
 * served on a free port of 127.0.0.1.
 */
public class CassThrdPoolJobTest {

	/** Beans of the test's own, served over JMX on a free port of 127.0.0.1 as Cassandra's JMX agent serves its beans. */
	static class Jmx implements AutoCloseable {
		final MBeanServer beans = MBeanServerFactory.newMBeanServer();
		final int port;
		private final Registry registry;
		private final JMXConnectorServer server;

		Jmx() throws Exception {
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			port = MySqlDbUsaTestTest.freePort();
			RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
			registry = LocateRegistry.createRegistry(port, null, loopback);
			server = JMXConnectorServerFactory.newJMXConnectorServer(
					new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
					Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback), beans);
			server.start();
		}

		/** Registers a bean of the given name with one attribute. */
		void put(String name, String attribute, Object value) throws Exception {
			Bean bean = new Bean();
			bean.attributes.put(attribute, value);
			beans.registerMBean(bean, new ObjectName(name));
		}

		String[] args() {
			return new String[] {"-host", "127.0.0.1", "-port", "" + port, "-Jmx_Remote_Port", "" + port};
		}

		public void close() throws Exception {
			server.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	/** A bean whose attributes are read only. */
	public static class Bean implements DynamicMBean {
		final Hashtable attributes = new Hashtable();

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public AttributeList getAttributes(String[] names) {
			AttributeList list = new AttributeList();
			for (String name : names) {
				list.add(new Attribute(name, attributes.get(name)));
			}
			return list;
		}

		public MBeanInfo getMBeanInfo() {
			ArrayList infos = new ArrayList();
			for (Object name : attributes.keySet()) {
				infos.add(new MBeanAttributeInfo((String)name, "java.lang.Object", "", true, false, false));
			}
			return new MBeanInfo(Bean.class.getName(), "", (MBeanAttributeInfo[])infos.toArray(new MBeanAttributeInfo[0]), null, null, null);
		}

		public void setAttribute(Attribute attribute) {
		}

		public AttributeList setAttributes(AttributeList attributes) {
			return new AttributeList();
		}

		public Object invoke(String action, Object[] params, String[] signature) {
			return null;
		}
	}

	private static void pool(Jmx jmx, String scope, long completed, long active) throws Exception {
		String name = "org.apache.cassandra.metrics:type=ThreadPools,path=request,scope=" + scope + ",name=";
		jmx.put(name + "CompletedTasks", "Value", completed);
		jmx.put(name + "ActiveTasks", "Value", active);
		jmx.put(name + "PendingTasks", "Value", 0);
		jmx.put(name + "CurrentlyBlockedTasks", "Value", 0);
		jmx.put(name + "TotalBlockedTasks", "Count", 0);
	}

	@Test
	void aPoolNewSinceTheLastPollIsReportedWithoutRates(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try (Jmx jmx = new Jmx()) {
			pool(jmx, "ReadStage", 100, 1);
			CassThrdPoolTest test = new CassThrdPoolTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			pool(jmx, "MutationStage", 50, 2);
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[-5.0, 2.0, 0.0, -5.0, 0.0]", String.valueOf(test.descMeasures.get("request:MutationStage")),
					test.descMeasures.toString());
		}
	}
}
