package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisSGPoePSEPortTest with its SNMP walks of the switch's PoE port table answered from rows
 * {index, value} (PEPAPGrpThptJobTest.walk).
 */
public class CisSGPoePSEPortJobTest {

	private static final String PORT = ".1.3.6.1.4.1.9.6.1.101.108.1.1.";

	@Test
	void aPortMissingFromTheStateTableStillGetsItsRow(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(PORT + "2", new String[] {"1", "gi1", "2", "gi2"});
		walks.put(PORT + "7", new String[] {"2", "1"});
		walks.put(PORT + "3", new String[] {"1", "2", "2", "2"});
		walks.put(PORT + "4", new String[] {"1", "15400", "2", "15400"});
		walks.put(PORT + "5", new String[] {"1", "1", "2", "1"});
		CisSGPoePSEPortTest test = new CisSGPoePSEPortTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[-5.0, 2.0, 15400.0, 1.0]", String.valueOf(test.descMeasures.get("gi1")), test.descMeasures.toString());
	}
}
