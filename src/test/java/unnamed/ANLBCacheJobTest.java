package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * ANLBCacheTest reading the cache statistics over SSH from a load balancer on 127.0.0.1: a host not
 * listed in ~/.ssh/known_hosts is logged in to, a host listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class ANLBCacheJobTest {

	/** Polls the load balancer on server once with a home folder dir; the probe. */
	static ANLBCacheTest poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		ANLBCacheTest test = new ANLBCacheTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "anlb",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_enable_Password", "None", "-ssh_port", String.valueOf(server.port())});
		JbJPAJobTest.poll(test);
		return test;
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsCacheRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.shell("Requests received: 100\nHit ratio: 75%\n");
			ANLBCacheTest test = poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			// no request rates on the first poll; the hit ratio
			assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0, 75.0), test.measures);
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
