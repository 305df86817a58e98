package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisSGSensorTest with its SNMP walks of the switch's sensor table answered from rows
 * {index, value} (PEPAPGrpThptJobTest.walk).
 */
public class CisSGSensorJobTest {

	private static final String SENSOR = ".1.3.6.1.4.1.9.6.1.101.83.2.1.1.1.";

	@Test
	void aSensorWithoutAStatusLeavesTheOthersCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(SENSOR + "1", new String[] {"1", "8", "2", "8", "3", "10"});
		walks.put(SENSOR + "5", new String[] {"1", "1", "3", "1"});
		CisSGSensorTest test = new CisSGSensorTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("{Available=[2.0]}", test.descMeasures.toString());
	}
}
