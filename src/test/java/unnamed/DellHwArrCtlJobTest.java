package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DellHwArrCtlTest with its SNMP walks answered from tables: two controllers, the second missing
 * from the negative-voltage column.
 */
public class DellHwArrCtlJobTest {

	private static final String BASE = ".1.3.6.1.4.1.674.10893.1.20.130.1.1.";

	@Test
	void aControllerMissingAVoltageLeavesTheOtherReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + 2, new String[] {"1", "ctl1", "2", "ctl2"});
		walks.put(BASE + 4, new String[] {"1", "0", "2", "1"});
		walks.put(BASE + 5, new String[] {"1", "2"});
		for (int col : new int[] {7, 9, 11, 12, 15, 38}) {
			walks.put(BASE + col, new String[] {"1", "3", "2", "3"});
		}
		DellHwArrCtlTest test = new DellHwArrCtlTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(0.0, 20.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0), test.descMeasures.get("ctl1"),
				test.descMeasures.toString());
	}
}
