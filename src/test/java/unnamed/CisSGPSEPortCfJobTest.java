package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisSGPSEPortTest_cf with its SNMP walks of the switch's PoE port table answered from rows
 * {index, value} (PEPAPGrpThptJobTest.walk).
 */
public class CisSGPSEPortCfJobTest {

	private static final String PORT = ".1.3.6.1.4.1.9.6.1.101.108.1.1.";

	@Test
	void aPortMissingFromTheThresholdAndEnableTablesStillGetsItsRow(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(PORT + "2", new String[] {"1", "gi1"});
		walks.put(PORT + "6", new String[] {"1", "class0"});
		walks.put(PORT + "9", new String[] {"1", "3"});
		walks.put(PORT + "13", new String[] {"1", "15400"});
		CisSGPSEPortTest_cf test = new CisSGPSEPortTest_cf(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[null, null, class0, 3, 15400]", String.valueOf(test.descMeasures.get("gi1")), test.descMeasures.toString());
	}
}
