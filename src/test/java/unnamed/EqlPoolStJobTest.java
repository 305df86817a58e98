package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EqlPoolStTest with its SNMP walks answered from a table: pool total (.1), used (.2), reserved
 * (.4) and free (.15) space, in KB.
 */
public class EqlPoolStJobTest {

	private static final String BASE = ".1.3.6.1.4.1.12740.1.1.2.1.";

	/** The test with its walks answered from a table of OID suffix to rows {index, value}. */
	static class Walked extends EqlPoolStTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		void column(int col, String... indexValue) {
			walks.put(BASE + col, indexValue);
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}
	}

	@Test
	void aFullPoolHasZeroPercentFree(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(1, "1", "2048");
		test.column(2, "1", "2048");
		test.column(4, "1", "0");
		test.column(15, "1", "0");
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0, 2.0, 0.0, 0.0, 0.0), test.measures);
	}

	@Test
	void aQuarterFreePoolHas25PercentFree(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(1, "1", "2048");
		test.column(2, "1", "1536");
		test.column(4, "1", "0");
		test.column(15, "1", "512");
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0, 1.5, 0.0, 0.5, 25.0), test.measures);
	}
}
