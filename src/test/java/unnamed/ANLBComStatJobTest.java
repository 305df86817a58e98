package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** ANLBComStatTest logging in over SSH (SshTestServer) to a load balancer with home as user.home. */
@ExtendWith(SshTestServer.KeepsHome.class)
public class ANLBComStatJobTest {

	@Test
	void logsInToAHostNotYetListed(@TempDir Path home) throws Exception {
		assertEquals(List.of("secret"), passwordsHandedOver(home, false, ANLBComStatTest::new));
	}

	@Test
	void handsNoPasswordToAHostShowingAnotherKeyThanListed(@TempDir Path home) throws Exception {
		assertEquals(List.of(), passwordsHandedOver(home, true, ANLBComStatTest::new));
	}

	/**
	 * Polls the probe that probe makes of the arguments for a load balancer on 127.0.0.1, with home as
	 * user.home (put back by SshTestServer.KeepsHome), listed in home's known_hosts with another key
	 * when wrongKeyListed; the passwords the load balancer was handed.
	 */
	static List<String> passwordsHandedOver(Path home, boolean wrongKeyListed, Function<String[], GenericTest> probe) throws Exception {
		SshTestServer.useHome(home);
		try (SshTestServer server = new SshTestServer(Map.of())) {
			if (wrongKeyListed)
				server.knownHosts(home, true);
			return passwordsHandedOver(server, probe.apply(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-ssh_userName", "admin",
					"-ssh_password", "secret", "-ssh_enable_Password", "None", "-ssh_port", String.valueOf(server.port())}), home.resolve("agent/logs"));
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
}
