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
 * DellSStackTempTest on a stack of one unit, whose details it reads over SSH from
 * "show system stack-unit 1" on 127.0.0.1: a host not listed in ~/.ssh/known_hosts is logged in to,
 * a host listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class DellSStackTempJobTest {

	/** Polls the stack on server once as rptName with a home folder dir; the measures per unit. */
	static Hashtable poll(SshTestServer server, Path dir, String rptName) throws Exception {
		SshTestServer.useHome(dir);
		DellSStackTempTest test = new DellSStackTempTest(new String[] {"-host", "127.0.0.1", "-port", "161", "-rptName", rptName,
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port())}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				// one unit in the stack
				return PEPAPGrpThptJobTest.walk(this, new String[] {"0", "1"});
			}
		};
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsUnitRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = server.shell("Unit 1\n"
					+ "Unit Type           : Management Unit\n"
					+ "Status              : online\n"
					+ "Temperature         : 45C\n"
					+ "Voltage             : ok\n");
			Hashtable measures = poll(server, dir, "dellssTempUnlisted");
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("terminal length 0", "show system stack-unit 1"), typed);
			// temperature, voltage ok
			assertEquals(Arrays.asList(45.0, 1.0), measures.get("Unit-1"), measures.toString());
		}
	}

	@Test
	void aHostListedWithAnotherKeyIsHandedNoPassword(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(dir, true);
			server.shell("");
			poll(server, dir, "dellssTempWrongKey");
			assertEquals(List.of(), server.passwords);
		}
	}
}
