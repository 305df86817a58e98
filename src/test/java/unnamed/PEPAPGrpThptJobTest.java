package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PEPAPGrpThptTest over two polls, its SNMP walks answered from tables: access point name,
 * band, then the four byte counters (2.4 GHz send .4, receive .6; 5.0 GHz send .3, receive .5).
 */
public class PEPAPGrpThptJobTest {

	private static final String BASE = ".1.3.6.1.4.1.23695.4.2.2.1.";

	/** The test with its walks answered from a table of OID suffix to rows {index, value}. */
	static class Walked extends PEPAPGrpThptTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
			timeSinceLastTest = 1;
		}

		void column(int col, String... indexValue) {
			walks.put(BASE + col, indexValue);
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return walk(this, (String[])walks.get(oid));
		}

		Hashtable poll() {
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures;
		}
	}

	private static String mb(int n) {
		return String.valueOf(n * 1048576L);
	}

	@Test
	void anAccessPointNewInTheSecondPollLeavesTheOthersTheirRates(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(1, "1", "ap1");
		test.column(2, "1", "1");
		test.column(3, "1", "0");
		test.column(4, "1", mb(2));
		test.column(5, "1", "0");
		test.column(6, "1", mb(1));
		test.poll();

		test.column(1, "1", "ap1", "2", "ap2");
		test.column(2, "1", "1", "2", "2");
		test.column(3, "1", "0", "2", "0");
		test.column(4, "1", mb(5), "2", "0");
		test.column(5, "1", "0", "2", "0");
		test.column(6, "1", mb(3), "2", "0");
		Hashtable m = test.poll();
		assertEquals(Arrays.asList(3.0, 2.0, 0.0, 0.0), m.get("2.4 GHz/ap1"), m.toString());
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0), m.get("5.0 GHZ/ap2"), m.toString());
	}

	@Test
	void aCounterMissingFromThePreviousPollGivesNoRate(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(1, "1", "ap1");
		test.column(2, "1", "1");
		test.column(3, "1", "0");
		test.column(4, "1", "");
		test.column(5, "1", "0");
		test.column(6, "1", mb(1));
		test.poll();

		test.column(4, "1", mb(2));
		test.column(6, "1", mb(3));
		Hashtable m = test.poll();
		assertEquals(Arrays.asList(-5.0, 2.0, 0.0, 0.0), m.get("2.4 GHz/ap1"), m.toString());
	}

	/** Fills test's lhs and rhs from rows {index, value}, as a walk that found them; false for none. */
	static boolean walk(EgSnmpGenericTest test, String[] rows) {
		if (rows == null) {
			return false;
		}
		test.lhs = new String[rows.length / 2];
		test.rhs = new String[rows.length / 2];
		for (int i = 0; i < test.lhs.length; i++) {
			test.lhs[i] = rows[2 * i];
			test.rhs[i] = rows[2 * i + 1];
		}
		return true;
	}
}
