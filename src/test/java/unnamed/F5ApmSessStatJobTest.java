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
 * F5ApmSessStatTest reading the APM sessions over SSH from tmsh on 127.0.0.1: a host not listed in
 * ~/.ssh/known_hosts is logged in to, a host listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class F5ApmSessStatJobTest {

	/** Polls the device on server once with a home folder dir; the measures per session. */
	static Hashtable poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		F5ApmSessStatTest test = new F5ApmSessStatTest(new String[] {"-host", "127.0.0.1", "-port", "443", "-rptName", "f5apm",
				"-userName", "admin", "-sshPassword", "secret", "-sshPort", String.valueOf(server.port())});
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsSessionsRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = server.shell("APM::Access Info\n"
					+ "Session a1b2c3d4\n"
					+ "  -status       established\n"
					+ "  -client IP    127.0.0.5\n"
					+ "Total records returned: 1\n");
			Hashtable measures = poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("tmsh", "show apm access-info all-properties", "y"), typed);
			// established; no traffic rates on the first poll
			assertEquals(Arrays.asList(1.0, -5.0, -5.0, -5.0, -5.0), measures.get("127.0.0.5_a1b2c3d4"), measures.toString());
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
