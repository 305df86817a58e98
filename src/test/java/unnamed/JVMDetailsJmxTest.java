package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JVMDetailsTest run from its main over JMX against this JVM, served on a free 127.0.0.1 port:
 * its thread count and uptime are what the platform MXBeans report; once the port is closed the
 * test reaches no JMX agent and reports no measures.
 */
public class JVMDetailsJmxTest {

	/** What JVMDetailsTest.main prints for the arguments. */
	private static String runMain(int port) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			JVMDetailsTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-Jmx_Remote_Port", String.valueOf(port), "-measurement_mode", "no"});
		} finally {
			System.setOut(out);
		}
		System.out.print(printed);
		return printed.toString();
	}

	@Test
	void measuresAreThoseOfTheJvmAndAClosedPortGivesNone(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null; // run alone, as from the command line
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		Registry registry = LocateRegistry.createRegistry(port, null, loopback);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
				Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback),
				ManagementFactory.getPlatformMBeanServer());
		String printed;
		try {
			server.start();
			printed = runMain(port);
		} finally {
			server.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		}
		int threads = ManagementFactory.getThreadMXBean().getThreadCount();
		double uptime = ManagementFactory.getRuntimeMXBean().getUptime() / 60000.0;

		// loaded classes, loaded and unloaded since the last run, daemon threads, threads, deadlocked threads, uptime
		Matcher m = Pattern.compile("MEASURES : \\[([^\\]]*)\\]").matcher(printed);
		assertTrue(m.find(), printed);
		String[] values = m.group(1).split(", ");
		assertEquals(7, values.length, m.group(0));
		// the threads of the JMX connection (4 here) count while the test reads
		assertEquals(threads, Double.parseDouble(values[4]), 10, m.group(0));
		assertEquals(0, Double.parseDouble(values[5]), 0.0, m.group(0));
		assertEquals(uptime, Double.parseDouble(values[6]), 0.1, m.group(0));

		printed = runMain(port);
		assertFalse(printed.contains("MEASURES"), printed);
		assertTrue(printed.contains("JVMDETAILSTEST : Connection to JMX Agent is not established for Host : 127.0.0.1"), printed);
	}
}
