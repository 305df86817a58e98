package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * DellSSCPUTest configured with an SSH port other than 22: its connection must reach that port.
 * Over SSH to a switch on 127.0.0.1, reading "show processes cpu": a host not listed in
 * ~/.ssh/known_hosts is logged in to, a host listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class DellSSCPUJobTest {

	@Test
	void theConfiguredSshPortIsTheOneConnectedTo(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		dir.resolve("agent/logs").toFile().mkdirs();
		AtomicBoolean reached = new AtomicBoolean();
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(15000);
			Thread accept = new Thread(() -> {
				try (Socket s = server.accept()) {
					reached.set(true);
				} catch (Exception e) {
					// none came
				}
			});
			accept.setDaemon(true);
			accept.start();
			DellSSCPUTest test = new DellSSCPUTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "dellss",
					"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.getLocalPort())});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			accept.join(15000);
		}
		assertTrue(reached.get());
	}

	/** Polls the switch on server once with a home folder dir; the measures per unit and CPU. */
	static Hashtable poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		DellSSCPUTest test = new DellSSCPUTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "dellss",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port())});
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsCpuRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = server.shell("CPU Statistics Of Unit 1\n"
					+ "CPUID     5sec     1min     5min\n"
					+ "-----  -------  -------  -------\n"
					+ "cpu0     10.00    20.00    30.00\n");
			Hashtable measures = poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("terminal length 0", "show processes cpu"), typed);
			// percent busy over 5 seconds, 1 and 5 minutes
			assertEquals(Arrays.asList(10.0, 20.0, 30.0), measures.get("Unit-1_cpu0"), measures.toString());
		}
	}

	@Test
	void aHostListedWithAnotherKeyIsHandedNoPassword(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(dir, true);
			server.shell("");
			poll(server, dir);
			assertEquals(List.of(), server.passwords);
		}
	}
}
