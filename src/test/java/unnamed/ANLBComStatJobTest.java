package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** ANLBComStatTest logging in over SSH (SshTestServer) to a load balancer with home as user.home. */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class ANLBComStatJobTest {

	@TempDir
	Path home;
	private String userHome;

	@BeforeEach
	void useHome() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		Files.createDirectories(home.resolve("agent/logs"));
		com.eg.EgInstallInfo.setInstallDir(home.toString());
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	void logsInToAHostNotYetListed() throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			assertEquals(List.of("secret"), passwordsHandedOver(server, probe(server), home.resolve("agent/logs")));
		}
	}

	@Test
	void handsNoPasswordToAHostShowingAnotherKeyThanListed() throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(home, true);
			assertEquals(List.of(), passwordsHandedOver(server, probe(server), home.resolve("agent/logs")));
		}
	}

	/**
	 * Polls probe and returns the passwords that server was handed. The server runs no shell, so a probe
	 * that logged in reads its shell channel until the server is closed, which this does once the probe
	 * has begun to write what it reads to its log in logs (or has ended).
	 */
	static List<String> passwordsHandedOver(SshTestServer server, GenericTest probe, Path logs) throws Exception {
		Thread poll = new Thread(() -> JbJPAJobTest.poll(probe));
		poll.start();
		for (long end = System.currentTimeMillis() + 30000; poll.isAlive() && (server.passwords.isEmpty() || isEmpty(logs)) && System.currentTimeMillis() < end; )
			Thread.sleep(50);
		server.close();
		poll.join(30000);
		return server.passwords;
	}

	private static boolean isEmpty(Path dir) throws Exception {
		try (java.util.stream.Stream<Path> files = Files.list(dir)) {
			return files.findAny().isEmpty();
		}
	}

	private static ANLBComStatTest probe(SshTestServer server) {
		return new ANLBComStatTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-ssh_userName", "admin",
				"-ssh_password", "secret", "-ssh_enable_Password", "None", "-ssh_port", String.valueOf(server.port())});
	}
}
