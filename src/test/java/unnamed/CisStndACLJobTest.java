package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisStndACLTest_cf on the "show access-lists" section of a router's shell output, as
 * CisRouteCMDOutBase leaves it in totalHash; and CisRouteCMDOutBase reading that output over SSH
 * from a router on 127.0.0.1: a host not listed in ~/.ssh/known_hosts is logged in to, a host
 * listed there with another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class CisStndACLJobTest {

	@Test
	void anEntryOfTwoWordsIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CisExtndACLJobTest.answers("stnd-acl-router", "AccessList", "Standard IP access list 10", "    permit 10.1.1.1");
		CisStndACLTest_cf test = new CisStndACLTest_cf(CisExtndACLJobTest.args("stnd-acl-router")) {
			public void collectMeasures() {
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[10.1.1.1, -]", String.valueOf(test.descMeasures.get("10/permit")), test.descMeasures.toString());
	}

	/** Polls the router on server once, reported under rptName, with a home folder dir; the measures per entry. */
	static Hashtable poll(SshTestServer server, Path dir, String rptName) throws Exception {
		SshTestServer.useHome(dir);
		CisStndACLTest_cf test = new CisStndACLTest_cf(new String[] {"-host", "127.0.0.1", "-port", "22", "-rptName", rptName,
				"-user_name", "monitor", "-ssh_password", "secret", "-is_privilege_mode_enabled", "no",
				"-ssh_port", String.valueOf(server.port())});
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsListsRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.shell("router#show access-lists\nStandard IP access list 10\n    permit 10.1.1.1\nrouter#\n");
			Hashtable measures = poll(server, dir, "ssh-router");
			assertEquals(List.of("secret"), server.passwords);
			assertEquals("[10.1.1.1, -]", String.valueOf(measures.get("10/permit")), measures.toString());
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
