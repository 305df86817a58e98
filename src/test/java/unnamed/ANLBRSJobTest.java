package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * ANLBRSTest reading the real services' statistics over SSH from a load balancer on 127.0.0.1: a host
 * not listed in ~/.ssh/known_hosts is logged in to, a host listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class ANLBRSJobTest {

	/** Polls the load balancer on server once with a home folder dir; the measures per real service. */
	static Hashtable poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		ANLBRSTest test = new ANLBRSTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "anlbrs",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_enable_Password", "None", "-ssh_port", String.valueOf(server.port())});
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsRealServicesRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.shell("Real service rs1 10.0.0.1 80 UP ok\n  Main health check: tcp on TCP port\n  Max Conn Count: 100\n");
			Hashtable measures = poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			// no status or rates on the first poll; the most connections
			assertEquals(Arrays.asList(-5.0, 100.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0), measures.get("rs1"), measures.toString());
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
