package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisRunConfigTest_cf reading a router's running config over SSH (CisRouteCMDOutBaseNew) from a
 * router on 127.0.0.1: a host not listed in ~/.ssh/known_hosts is logged in to, a host listed there
 * with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class CisRunConfigJobTest {

	/** Polls the router on server once, reported under rptName, with a home folder dir; the probe. */
	static CisRunConfigTest_cf poll(SshTestServer server, Path dir, String rptName) throws Exception {
		SshTestServer.useHome(dir);
		CisRunConfigTest_cf test = new CisRunConfigTest_cf(new String[] {"-host", "127.0.0.1", "-port", "22", "-rptName", rptName,
				"-user_name", "monitor", "-ssh_password", "secret", "-is_privilege_mode_enabled", "no",
				"-ssh_port", String.valueOf(server.port())});
		JbJPAJobTest.poll(test);
		return test;
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsRunningConfigRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.shell("router#show config\nhostname old\nrouter#show run\nhostname r1\nrouter#\n");
			CisRunConfigTest_cf test = poll(server, dir, "ssh-router");
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("<?configuration?><config><ul>hostname r1</ul></config>"), test.measures);
		}
	}

	@Test
	void aHostListedWithAnotherKeyIsHandedNoPassword(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(dir, true);
			server.shell("");
			poll(server, dir, "ssh-listed-router");
			assertEquals(List.of(), server.passwords);
		}
	}
}
