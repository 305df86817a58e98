package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * RADLBRSDetailsTest reading the real servers behind a virtual server over SSH from the load balancer's CLI on 127.0.0.1, the virtual server vs1 given by SNMP:
 * a host not listed in ~/.ssh/known_hosts is logged in to, a host listed there with another key is
 * handed no password.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class RADLBRSDetailsJobTest {

	private String home;

	@BeforeEach
	void keepHome() {
		home = System.getProperty("user.home");
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", home);
	}

	/** Polls the load balancer on server once with a home folder dir. */
	static void poll(SshTestServer server, Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		dir.resolve("agent/logs").toFile().mkdirs();
		System.setProperty("user.home", dir.toString());
		RADLBRSDetailsTest test = new RADLBRSDetailsTest(new String[] {"-host", "127.0.0.1", "-port", "161", "-rptName", "radlb",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port())}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				// each table has the one row 1: the virtual or real server named vs1, or the real server's state running
				return PEPAPGrpThptJobTest.walk(this, new String[] {"1", oid.endsWith(".13.1.7") ? "2" : "vs1"});
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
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
