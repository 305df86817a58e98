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

	/** A CbrAppStatsTest whose SNMP walks are answered from walks, keyed by OID. */
	private static CbrAppStatsTest appStats(Hashtable walks) {
		CbrAppStatsTest test = new CbrAppStatsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		return test;
	}

	@Test
	void aConnectionGoneSinceTheLastPollIsNoLongerReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		CbrAppStatsTest test = appStats(walks);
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

	@Test
	void octetsAreReportedAsKilobitsPerSecond(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		CbrAppStatsTest test = appStats(walks);
		test.timeSinceLastTest = 60;
		walks.put(CONN + "1", new String[] {"1", "1"});
		walks.put(CONN + "2", new String[] {"1", "web"});
		for (int col = 6; col <= 13; col++) {
			walks.put(CONN + col, new String[] {"1", "1000"});
		}
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// 7500 more octets in and out over 60 seconds: 60000 bits, 1 Kb per second
		walks.put(CONN + "6", new String[] {"1", "8500"});
		walks.put(CONN + "7", new String[] {"1", "8500"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		java.util.List measures = (java.util.List)test.descMeasures.get("web");
		assertEquals(1.0, (Double)measures.get(0), 1e-9);
		assertEquals(1.0, (Double)measures.get(1), 1e-9);
	}

	@Test
	void icaOctetsAreReportedAsKilobitsPerSecond(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		CbrIcaStatsTest test = new CbrIcaStatsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.timeSinceLastTest = 60;
		String ica = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.";
		walks.put(ica + "1", new String[] {"1", "1"});
		walks.put(ica + "2", new String[] {"1", "ica"});
		for (int col = 4; col <= 7; col++) {
			walks.put(ica + col, new String[] {"1", "1000"});
		}
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		walks.put(ica + "4", new String[] {"1", "8500"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(1.0, (Double)((java.util.List)test.descMeasures.get("ica")).get(0), 1e-9);
	}
}
