package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * ExtBatteryInfoTest over one poll, its walk of the UPS battery table answered from rows
 * {OID suffix, value}: charge (1.0), run time left (2.0) and status (4.0), each value carrying its
 * type before a colon.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class ExtBatteryInfoJobTest {

	/** The test with its walk answered from rows. */
	static class Walked extends ExtBatteryInfoTest {
		String[] rows;

		Walked(String... rows) {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
			this.rows = rows;
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, rows);
		}
	}

	@Test
	void aStatusWithItsTypeIsReportedWithTheOtherMeasures(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked("1.0", "INTEGER: 87", "2.0", "INTEGER: 45", "4.0", "INTEGER: 2");
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(87.0, 45.0, 0.0), test.measures);
	}
}
