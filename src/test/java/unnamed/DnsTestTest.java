package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DnsTest looks names up with dnsjava's dig in a child JVM, run as INSTALL/jre/bin/java with
 * INSTALL/lib/dnsjava.jar, against a dnsmasq of its own that knows one name and nothing else.
 */
public class DnsTestTest {

	@Test
	void knownNameIsAvailableAndUnknownNameIsNot(@TempDir Path dir) throws Exception {
		Path install = dir.resolve("install");
		Files.createDirectories(install.resolve("lib"));
		Files.copy(Paths.get(Class.forName("dig").getProtectionDomain().getCodeSource().getLocation().toURI()), install.resolve("lib/dnsjava.jar"));
		Files.createSymbolicLink(install.resolve("jre"), Paths.get(System.getProperty("java.home")));
		com.eg.EgInstallInfo.setInstallDir(install.toString());
		int port;
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		Process dnsmasq = new ProcessBuilder("/usr/sbin/dnsmasq", "-k", "--no-resolv", "--no-hosts", "--bind-interfaces",
				"--listen-address=127.0.0.1", "--port=" + port, "--address=/myname.test/127.0.0.5",
				"--pid-file=" + dir.resolve("dnsmasq.pid"), "--log-facility=-")
				.redirectErrorStream(true).redirectOutput(dir.resolve("dnsmasq.log").toFile()).start();
		try {
			for (int i = 0; i < 50 && !Files.readString(dir.resolve("dnsmasq.log")).contains("started"); i++) {
				Thread.sleep(100);
			}
			DnsTest test = new DnsTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-targets", "myname.test|unknown.test"});
			test.executeTest();

			String[] known = ((EgResultSet) test.results.get(test.siteName + test.siteAndInfoSeparator + test.infoFieldSeparator + "myname.test")).values;
			assertEquals("100", known[0]);
			assertTrue(Double.parseDouble(known[1]) >= 0, known[1]);
			String[] unknown = ((EgResultSet) test.results.get(test.siteName + test.siteAndInfoSeparator + test.infoFieldSeparator + "unknown.test")).values;
			assertArrayEquals(new String[] {"0", "-1"}, unknown);
		} finally {
			dnsmasq.destroy();
			dnsmasq.waitFor();
		}
	}
}
