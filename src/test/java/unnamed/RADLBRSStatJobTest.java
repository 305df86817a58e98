package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * RADLBRSStatTest reading the group behind a virtual server over SSH from the load balancer's CLI on 127.0.0.1, the virtual server vs1 given by SNMP:
 * a host not listed in ~/.ssh/known_hosts is logged in to, a host listed there with another key is
 * handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class RADLBRSStatJobTest {

	/** Polls the load balancer on server once with a home folder dir. */
	static void poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		JbJPAJobTest.poll(new RADLBRSStatTest(RADLBRSDetailsJobTest.args(server)) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return RADLBRSDetailsJobTest.walk(this, oid);
			}
		});
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndAskedForTheGroup(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = server.shell("Action: group g1\n");
			poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("stats/slb/virt vs1", "stats/slb/group g1"), typed);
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
