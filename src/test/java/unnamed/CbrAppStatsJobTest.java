package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CbrAppStatsTest over two polls, its SNMP walks of the connection table answered from rows
 * {index, value} (PEPAPGrpThptJobTest.walk).
 */
public class CbrAppStatsJobTest {

	private static final String CONN = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.";

	@Test
	void aConnectionGoneSinceTheLastPollIsNoLongerReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		CbrAppStatsTest test = new CbrAppStatsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		walks.put(CONN + "1", new String[] {"1", "1", "2", "2"});
		walks.put(CONN + "2", new String[] {"1", "web", "2", "mail"});
		for (int col = 6; col <= 13; col++) {
			walks.put(CONN + col, new String[] {"1", "10", "2", "10"});
		}
		test.computeMeasures(new Hashtable());
		walks.put(CONN + "1", new String[] {"1", "1"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[web]", test.descMeasures.keySet().toString());
	}
}
