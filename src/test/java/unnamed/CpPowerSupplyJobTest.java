package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpPowerSupplyTest over one poll, its SNMP walks answered from tables: the power supply ids (.1)
 * and their status texts (.2).
 */
public class CpPowerSupplyJobTest {

	private static final String BASE = ".1.3.6.1.4.1.2620.1.6.7.9.1.1.";

	@Test
	void aStatusOtherThanUpOrDownLeavesTheOtherSuppliesReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "1", new String[] {"1", "1", "2", "2", "3", "3"});
		walks.put(BASE + "2", new String[] {"1", "Up", "2", "Degraded", "3", "Down"});
		CpPowerSupplyTest test = new CpPowerSupplyTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(100.0), m.get("Power Supply_1"), m.toString());
		assertEquals(Arrays.asList(-5.0), m.get("Power Supply_2"), m.toString());
		assertEquals(Arrays.asList(0.0), m.get("Power Supply_3"), m.toString());
	}
}
