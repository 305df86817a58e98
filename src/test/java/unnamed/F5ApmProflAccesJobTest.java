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
 * F5ApmProflAccesTest reading the access profiles over SSH from tmsh on 127.0.0.1: a host not listed
 * in ~/.ssh/known_hosts is logged in to, a host listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class F5ApmProflAccesJobTest {

	/** Polls the device on server once with a home folder dir; the measures per profile. */
	static Hashtable poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		F5ApmProflAccesTest test = new F5ApmProflAccesTest(new String[] {"-host", "127.0.0.1", "-port", "443", "-rptName", "f5apm",
				"-aluser", "admin", "-alpassword", "secret"});
		// the probe logs in on port 22; the device here listens on another
		java.lang.reflect.Field sshPort = F5ApmProflAccesTest.class.getDeclaredField("sshPort");
		sshPort.setAccessible(true);
		sshPort.setInt(test, server.port());
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsProfilesRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = server.shell("---------------\n"
					+ "Access Profile: /Common/ap\n"
					+ "---------------\n"
					+ "  Current Active Sessions: 3\n"
					+ "  Current Pending Sessions: 1\n"
					+ "  Current Established Sessions: 2\n");
			Hashtable measures = poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("tmsh", "show apm profile access recursive", "y"), typed);
			// active, pending, established; no termination or ACL rates on the first poll
			assertEquals(Arrays.asList(3.0, 1.0, 2.0, -5.0, -5.0, -5.0, -5.0, -5.0), measures.get("/Common/ap"), measures.toString());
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
