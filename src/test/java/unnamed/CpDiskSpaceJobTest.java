package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpDiskSpaceTest over one poll, its SNMP walks answered from tables: partition name (.2), total
 * (.3), free (.4) and used (.5) bytes.
 */
public class CpDiskSpaceJobTest {

	private static final String BASE = ".1.3.6.1.4.1.2620.1.6.7.6.1.";

	@Test
	void aFullPartitionHasNoFreeSpaceLeft(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String gb4 = String.valueOf(4L * 1073741824);
		Hashtable walks = new Hashtable();
		walks.put(BASE + "2", new String[] {"1", "/var"});
		walks.put(BASE + "3", new String[] {"1", gb4});
		walks.put(BASE + "4", new String[] {"1", "0"});
		walks.put(BASE + "5", new String[] {"1", gb4});
		CpDiskSpaceTest test = new CpDiskSpaceTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(4.0, 0.0, 4.0, 0.0), test.descMeasures.get("/var"), test.descMeasures.toString());
	}
}
