package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * sfwVPNStatsTest over two polls, its SNMP walks answered from tables: name .1, index .14 and the
 * six counters, each keyed by the interface name.
 */
public class SfwVPNStatsJobTest {

	private static final String BASE = ".1.3.6.1.4.1.8741.1.3.2.1.1.1.";
	private static final int[] COUNTERS = {12, 13, 9, 11, 8, 10};

	static class Walked extends sfwVPNStatsTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		/** Serves each named interface with index "if" + name and every counter at value. */
		void serve(String value, String... names) {
			String[] nameRows = new String[names.length * 2];
			String[] indexRows = new String[names.length * 2];
			String[] counterRows = new String[names.length * 2];
			for (int i = 0; i < names.length; i++) {
				nameRows[2 * i] = indexRows[2 * i] = counterRows[2 * i] = names[i];
				nameRows[2 * i + 1] = names[i];
				indexRows[2 * i + 1] = "if" + names[i];
				counterRows[2 * i + 1] = value;
			}
			walks.put(BASE + 1, nameRows);
			walks.put(BASE + 14, indexRows);
			for (int c : COUNTERS) {
				walks.put(BASE + c, counterRows);
			}
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
		}

		Hashtable poll() {
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures;
		}
	}

	@Test
	void anInterfaceMissingFromACounterWalkLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.serve("10", "a", "b");
		test.poll();
		test.serve("20", "a", "b");
		test.walks.put(BASE + 12, new String[] {"a", "20"});
		Hashtable m = test.poll();
		assertEquals(Arrays.asList(10.0, 10.0, 10.0 / 1024, 10.0 / 1024, 10.0, 10.0), m.get("ifa"), m.toString());
	}

	@Test
	void anInterfaceGoneSinceTheLastPollIsNoLongerReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.serve("10", "a", "b");
		test.poll();
		test.serve("20", "a");
		Hashtable m = test.poll();
		assertNull(m.get("ifb"), m.toString());
	}
}
