package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpVoltageSensorTest over one poll, its SNMP walks answered from tables: the sensor names (.2),
 * their readings (.3) and their statuses (.6).
 */
public class CpVoltageSensorJobTest {

	private static final String BASE = ".1.3.6.1.4.1.2620.1.6.7.8.3.1.";

	@Test
	void aReadingThatIsNoNumberLeavesTheOtherSensorsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "2", new String[] {"1", "+12V", "2", "+5V", "3", "+3.3V"});
		walks.put(BASE + "3", new String[] {"1", "12.1", "2", "N/A", "3", "3.3"});
		walks.put(BASE + "6", new String[] {"1", "0", "2", "0", "3", "1"});
		CpVoltageSensorTest test = new CpVoltageSensorTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(12.1, 100.0), m.get("+12V"), m.toString());
		assertEquals(Arrays.asList(-5.0, 100.0), m.get("+5V"), m.toString());
		assertEquals(Arrays.asList(3.3, 1.0), m.get("+3.3V"), m.toString());
	}
}
