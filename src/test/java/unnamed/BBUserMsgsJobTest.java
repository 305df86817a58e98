package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BBUserMsgsTest with its SNMP walks answered from a table: one server, and a user row that
 * has its server instance, name and counters but no user id column.
 */
public class BBUserMsgsJobTest {

	@Test
	void aUserRowWithoutUserIdIsStillReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable served = new Hashtable();
		served.put(".1.3.6.1.4.1.3530.5.20.1.2", new String[] {"3", "srv"});
		served.put(".1.3.6.1.4.1.3530.5.30.1", new String[] {"1.7", "3", "3.7", "alice", "70.7", "4", "71.7", "2"});
		BBUserMsgsTest test = new BBUserMsgsTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])served.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, 4.0, 2.0), test.descMeasures.get("srv_alice"), test.descMeasures.toString());
	}
}
