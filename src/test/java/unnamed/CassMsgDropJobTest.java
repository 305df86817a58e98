package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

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
 * CassMsgDropTest over JMX against a local stand-in for Cassandra's metrics beans, served on a
 * free 127.0.0.1 port.
 */
public class CassMsgDropJobTest {

	/** A metrics bean: its attributes (Count, Value ...) and their values of the moment. */
	static class Bean implements DynamicMBean {
		final Map<String, Object> values = new TreeMap<>();

		Bean(Object... nameValue) {
			for (int i = 0; i < nameValue.length; i += 2) {
				values.put((String)nameValue[i], nameValue[i + 1]);
			}
		}

		public Object getAttribute(String name) {
			return values.get(name);
		}

		public void setAttribute(Attribute a) {
		}

		public AttributeList getAttributes(String[] names) {
			AttributeList list = new AttributeList();
			for (String n : names) {
				list.add(new Attribute(n, values.get(n)));
			}
			return list;
		}

		public AttributeList setAttributes(AttributeList a) {
			return new AttributeList();
		}

		public Object invoke(String op, Object[] p, String[] s) {
			return null;
		}

		public MBeanInfo getMBeanInfo() {
			MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[values.size()];
			int i = 0;
			for (Map.Entry<String, Object> e : values.entrySet()) {
				attrs[i++] = new MBeanAttributeInfo(e.getKey(), e.getValue().getClass().getName(), e.getKey(), true, false, false);
			}
			return new MBeanInfo(getClass().getName(), "metric", attrs, null, null, null);
		}
	}

	/** Registers the bean under the name in the server. */
	static Bean register(MBeanServer mbs, String name, Bean bean) throws Exception {
		mbs.registerMBean(bean, new ObjectName("org.apache.cassandra.metrics:" + name));
		return bean;
	}

	/** The beans of an MBean server served over JMX on a free 127.0.0.1 port, until closed. */
	static class Jmx implements AutoCloseable {
		final int port;
		private final Registry registry;
		private final JMXConnectorServer server;

		Jmx(MBeanServer mbs) throws Exception {
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
				port = s.getLocalPort();
			}
			RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
			registry = LocateRegistry.createRegistry(port, null, loopback);
			server = JMXConnectorServerFactory.newJMXConnectorServer(
					new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
					Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback), mbs);
			server.start();
		}

		String[] args() {
			return new String[] {"-host", "127.0.0.1", "-port", "9042", "-Jmx_Remote_Port", String.valueOf(port)};
		}

		public void close() throws Exception {
			server.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	@Test
	void theDroppedRateIsTheRiseOverTheInterval(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		Bean dropped = register(mbs, "type=DroppedMessage,scope=MUTATION,name=Dropped", new Bean("Count", 1000L));
		try (Jmx jmx = new Jmx(mbs)) {
			CassMsgDropTest test = new CassMsgDropTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			dropped.values.put("Count", 1600L);
			test.timeSinceLastTest = 60;
			test.computeMeasures(new Hashtable());
			// 600 dropped in 60 seconds, no latencies
			assertEquals(Arrays.asList(10.0, 0.0, 0.0), test.descMeasures.get("MUTATION"), test.descMeasures.toString());
		}
	}
}
