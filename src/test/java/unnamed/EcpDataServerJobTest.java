package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EcpDataServerTest over several polls, its SNMP walks answered from tables: the instance
 * names, then the five counters per instance as rows "column.index".
 */
public class EcpDataServerJobTest {

	private static final String NAMES = ".1.3.6.1.4.1.16563.1.1.1.1.2";
	private static final String PERF = ".1.3.6.1.4.1.16563.1.1.5.1";

	/** The test with its walks answered from a table of OID to rows {index, value}. */
	static class Walked extends EcpDataServerTest {
		Hashtable walks = new Hashtable();

		Walked(String... args) {
			super(args);
			egPrint = false;
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}

		/** Instances {index, name}, and for each index its five counters, all equal to its value. */
		void answer(String[] names, long... values) {
			walks.put(NAMES, names);
			walks.put(PERF, rows(5, names, values));
		}

		Hashtable poll() {
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			timeSinceLastTest = 300;
			return descMeasures;
		}
	}

	/**
	 * Walk rows {"column.index", value} of the columns 1 to columns for each instance {index, name}
	 * of names, all its columns equal to its value.
	 */
	static String[] rows(int columns, String[] names, long... values) {
		String[] rows = new String[2 * columns * values.length];
		int r = 0;
		for (int i = 0; i < values.length; i++) {
			for (int col = 1; col <= columns; col++) {
				rows[r++] = col + "." + names[2 * i];
				rows[r++] = String.valueOf(values[i]);
			}
		}
		return rows;
	}

	@Test
	void eachPollReportsTheGrowthSinceThePreviousPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked("-host", "127.0.0.1", "-port", "161");
		String[] names = {"1", "CACHE"};
		test.answer(names, 1000);
		test.poll();
		test.answer(names, 1100);
		assertEquals(Arrays.asList(100.0, 100.0, 100.0, 100 / 1024.0, 100 / 1024.0), test.poll().get("CACHE"));
		test.answer(names, 1300);
		assertEquals(Arrays.asList(200.0, 200.0, 200.0, 200 / 1024.0, 200 / 1024.0), test.poll().get("CACHE"));
	}

	@Test
	void aConfiguredInstanceNameReportsOnlyThatInstance(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked("-host", "127.0.0.1", "-port", "161", "-instanceName", "OTHER");
		String[] names = {"1", "CACHE", "2", "OTHER"};
		test.answer(names, 1000, 50000);
		test.poll();
		test.answer(names, 1100, 50500);
		assertEquals(Map.of("OTHER", Arrays.asList(500.0, 500.0, 500.0, 500 / 1024.0, 500 / 1024.0)), test.poll());
	}
}
