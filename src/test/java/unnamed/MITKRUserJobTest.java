package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MITKRUserTest logs in over SSH: a host not yet in known_hosts gets the password, a host whose
 * listed key differs gets none.
 */
public class MITKRUserJobTest {

	private static List<String> passwordsHanded(Path dir, String rptName, boolean wrongKeyListed) throws Exception {
		String home = System.getProperty("user.home");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		dir.resolve("agent/logs").toFile().mkdirs();
		try (SshTestServer server = new SshTestServer(Map.of())) {
			if (wrongKeyListed)
				server.knownHosts(dir, true);
			System.setProperty("user.home", dir.toString());
			MITKRUserTest test = new MITKRUserTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName,
					"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port()), "-ssh_timeout", "1"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			return server.passwords;
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	void aHostNotYetListedIsLoggedInto(@TempDir Path dir) throws Exception {
		assertTrue(passwordsHanded(dir, "mitkruser1", false).contains("secret"));
	}

	@Test
	void aHostShowingAnotherKeyThanTheListedOneGetsNoPassword(@TempDir Path dir) throws Exception {
		assertEquals(List.of(), passwordsHanded(dir, "mitkruser2", true));
	}
}
