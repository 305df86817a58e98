package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WgPolicyTest over two polls, its SNMP walks answered from tables: policy id, then the seven
 * counters (.3 to .7, .12, .18).
 */
public class WgPolicyJobTest {

	private static final String BASE = ".1.3.6.1.4.1.3097.4.2.2.1.";

	private static final int[] COLUMNS = {2, 3, 4, 5, 6, 7, 12, 18};

	/** The test with its walks answered from a table of OID to rows {index, value}. */
	static class Walked extends WgPolicyTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		/** Each policy {index, id} with every counter at value. */
		void policies(String value, String... indexId) {
			for (int col : COLUMNS) {
				String[] rows = indexId.clone();
				for (int i = 1; col != 2 && i < rows.length; i += 2) {
					rows[i] = value;
				}
				walks.put(BASE + col, rows);
			}
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}

		Hashtable poll() {
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures;
		}
	}

	@Test
	void aPolicyGoneFromTheDeviceIsNoLongerReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.policies("10", "1", "web", "2", "mail");
		test.poll();

		test.policies("30", "1", "web");
		Hashtable m = test.poll();
		assertEquals(Arrays.asList(20.0 / 1024, 20.0, 20.0, 20.0, 20.0, 20.0, 30.0), m.get("web"), m.toString());
		assertEquals(1, m.size(), m.toString());
	}
}
