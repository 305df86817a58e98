package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CrySrvStatusTest over one poll, its SNMP walks answered from tables: port name (.2), state (.3),
 * phase (.4), units per minute (.5), memory (.7), an ok/Low/Absence status (.10) and an ok/Failed
 * status (.12).
 */
public class CrySrvStatusJobTest {

	private static final String BASE = ".1.3.6.1.4.1.3159.1.2.1.";

	@Test
	void aMaintenanceStatusOtherThanOkOrFailedLeavesTheOtherPortsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "2", new String[] {"1", "hsm1", "2", "hsm2", "3", "hsm3"});
		walks.put(BASE + "3", new String[] {"1", "Operational", "2", "Operational", "3", "Operational"});
		walks.put(BASE + "4", new String[] {"1", "Operational", "2", "Operational", "3", "Operational"});
		walks.put(BASE + "5", new String[] {"1", "40", "2", "50", "3", "60"});
		walks.put(BASE + "7", new String[] {"1", "256", "2", "256", "3", "256"});
		walks.put(BASE + "10", new String[] {"1", "ok", "2", "ok", "3", "ok"});
		walks.put(BASE + "12", new String[] {"1", "ok", "2", "Failed", "3", "Pending"});
		CrySrvStatusTest test = new CrySrvStatusTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(3.0, 5.0, 40.0, 256.0, 2.0, 1.0), m.get("hsm1"), m.toString());
		assertEquals(Arrays.asList(3.0, 5.0, 50.0, 256.0, 2.0, 0.0), m.get("hsm2"), m.toString());
		assertEquals(Arrays.asList(3.0, 5.0, 60.0, 256.0, 2.0, -5.0), m.get("hsm3"), m.toString());
	}
}
