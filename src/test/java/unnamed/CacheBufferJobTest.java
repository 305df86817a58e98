package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CacheBufferTest with its SNMP walks answered from tables, one per buffer column, rows {index,
 * value}.
 */
public class CacheBufferJobTest {

	private static final String BASE = ".1.3.6.1.4.1.16563.1.1.7.1.";

	@Test
	void aBufferMissingFromTheIntervalTableLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		for (int col : new int[] {2, 3, 4, 6, 7, 8, 11, 13, 14, 15, 16}) {
			walks.put(BASE + col, new String[] {"1", String.valueOf(col), "2", String.valueOf(col)});
		}
		// the interval column has a row for the first buffer only
		walks.put(BASE + 5, new String[] {"1", "5"});
		CacheBufferTest test = new CacheBufferTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		// the twelve columns, then interval 5 of available 15 in percent
		assertEquals(Arrays.asList(2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 11.0, 13.0, 14.0, 15.0, 16.0, 5.0 / 15 * 100), test.measures);
	}
}
