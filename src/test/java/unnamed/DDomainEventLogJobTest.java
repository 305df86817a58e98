package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DDomainEventLogTest over two polls of the event table (key, time, severity, message walks),
 * with the exclude parameter left at none.
 */
public class DDomainEventLogJobTest {

	private static final String BASE = ".1.3.6.1.4.1.19746.1.4.2.1.1.";

	/** The test with its walks answered from a table of column to rows {index, value}. */
	static class Walked extends DDomainEventLogTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-exclude_info", "none"});
			egPrint = false;
		}

		void events(String... indexSeverity) {
			String[] keys = new String[indexSeverity.length];
			for (int i = 0; i < indexSeverity.length; i += 2) {
				keys[i] = keys[i + 1] = indexSeverity[i];
			}
			walks.put(BASE + 2, keys);
			walks.put(BASE + 3, keys);
			walks.put(BASE + 4, indexSeverity);
			walks.put(BASE + 5, keys);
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
	void anEventAfterTheFirstPollIsCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.events("1", "INFO");
		test.poll();

		test.events("1", "INFO", "2", "ERROR");
		Hashtable m = test.poll();
		assertEquals(Arrays.asList(1.0), m.get("Error"), m.toString());
		assertEquals(Arrays.asList(0.0), m.get("Informational"), m.toString());
	}
}
