package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
			server.shell("");
			JbJPAJobTest.poll(probe.apply(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-ssh_userName", "admin",
					"-ssh_password", "secret", "-ssh_enable_Password", "None", "-ssh_port", String.valueOf(server.port())}));
			return server.passwords;
		}
	}
}
