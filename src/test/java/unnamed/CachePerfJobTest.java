package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CachePerfTest with its SNMP walks answered from tables: the instance names, then the
 * performance rows "column.row" of one instance.
 */
public class CachePerfJobTest {

	@Test
	void theFirstPollReportsEighteenValues(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.16563.1.1.1.1.2", new String[] {"1", "CACHE"});
		String[] rows = new String[36];
		for (int col = 1; col <= 18; col++) {
			rows[2 * col - 2] = col + ".1";
			rows[2 * col - 1] = String.valueOf(100 * col);
		}
		walks.put(".1.3.6.1.4.1.16563.1.1.2.1", rows);
		CachePerfTest test = new CachePerfTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// no rates yet for the twelve counters; the six block and lock values as read
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0,
				1300.0, 1400.0, 1500.0, 1600.0, 1700.0, 1800.0), test.descMeasures.get("CACHE"));
	}
}
