package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DTConnectionTest over two polls of the connection table (index .1, time .3, packets .4, then the
 * counters .5 to .15), its walks answered from tables of rows {row, value}.
 */
public class DTConnectionJobTest {

	private static final String BASE = ".1.3.6.1.4.1.2592.3.6.2.1.";

	static class Walked extends DTConnectionTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
			egPrint = false;
		}

		/** Every column from .5 to .15 answers value for each given row. */
		void counters(String value, String... rows) {
			for (int col = 5; col <= 15; col++) {
				String[] walk = new String[rows.length * 2];
				for (int i = 0; i < rows.length; i++) {
					walk[2 * i] = rows[i];
					walk[2 * i + 1] = value;
				}
				walks.put(BASE + col, walk);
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
	void aGoneConnectionIsDroppedAndMissingValuesStayMissing(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.walks.put(BASE + 1, new String[] {"1", "A", "2", "B"});
		test.walks.put(BASE + 3, new String[] {"1", "600", "2", "600"});
		test.walks.put(BASE + 4, new String[] {"1", "7", "2", "7"});
		test.counters("10", "1", "2");
		test.walks.put(BASE + 9, new String[] {"2", "10"});
		test.poll();

		test.walks.put(BASE + 1, new String[] {"1", "A"});
		test.walks.put(BASE + 3, new String[] {"1", "NULL"});
		test.walks.put(BASE + 4, new String[0]);
		test.counters("10", "1");
		test.walks.put(BASE + 9, new String[] {"1", "2048"});
		Hashtable m = test.poll();
		assertEquals(Arrays.asList(-5.0, -5.0, 0.0, 0.0, 0.0, 0.0, -5.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0),
				m.get("Conn_A"), m.toString());
		assertFalse(m.containsKey("Conn_B"), m.toString());
	}
}
