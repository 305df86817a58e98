package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * RADLBRSDetailsTest reading the real servers behind a virtual server over SSH from the load balancer's CLI on 127.0.0.1, the virtual server vs1 given by SNMP:
 * a host not listed in ~/.ssh/known_hosts is logged in to, a host listed there with another key is
 * handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class RADLBRSDetailsJobTest {

	/** Polls the load balancer on server once with a home folder dir. */
	static void poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		JbJPAJobTest.poll(new RADLBRSDetailsTest(args(server)) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return walk(this, oid);
			}
		});
	}

	/** The arguments of a probe of the load balancer on server. */
	static String[] args(SshTestServer server) {
		return new String[] {"-host", "127.0.0.1", "-port", "161", "-rptName", "radlb",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port())};
	}

	/**
	 * The SNMP walk of oid for test: each table has the one row 1: the virtual or real server named
	 * vs1, or the real server's state running.
	 */
	static boolean walk(EgSnmpGenericTest test, String oid) {
		return PEPAPGrpThptJobTest.walk(test, new String[] {"1", oid.endsWith(".13.1.7") ? "2" : "vs1"});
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
