package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MITKRCPUTest logs in over SSH: a host not yet in known_hosts gets the password, a host whose
 * listed key differs gets none.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class MITKRCPUJobTest {

	/**
	 * Polls the probe that probe makes of the arguments for a router on 127.0.0.1 as rptName, with dir as
	 * user.home and install folder (put back by SshTestServer.KeepsHome), listed in dir's known_hosts with
	 * another key when wrongKeyListed; the passwords the router was handed.
	 */
	static List<String> passwordsHanded(Path dir, String rptName, boolean wrongKeyListed, Function<String[], GenericTest> probe) throws Exception {
		SshTestServer.useHome(dir);
		try (SshTestServer server = new SshTestServer(Map.of())) {
			if (wrongKeyListed)
				server.knownHosts(dir, true);
			JbJPAJobTest.poll(probe.apply(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName,
					"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port()), "-ssh_timeout", "1"}));
			return server.passwords;
		}
	}

	@Test
	void aHostNotYetListedIsLoggedInto(@TempDir Path dir) throws Exception {
		assertTrue(passwordsHanded(dir, "mitkrcpu1", false, MITKRCPUTest::new).contains("secret"));
	}

	@Test
	void aHostShowingAnotherKeyThanTheListedOneGetsNoPassword(@TempDir Path dir) throws Exception {
		assertEquals(List.of(), passwordsHanded(dir, "mitkrcpu2", true, MITKRCPUTest::new));
	}
}
