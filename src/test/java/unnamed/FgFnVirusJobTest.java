package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FgFnVirusTest over several polls, its SNMP reads answered from a table (the newer OID tree:
 * the version OID does not answer); sixteen counters, totals at columns .1 and .2.
 */
public class FgFnVirusJobTest {

	private static final String BASE = ".1.3.6.1.4.1.12356.101.8.2.1.1.";

	/** The test with its reads answered from a table of OID to rows {index, value}. */
	static class Walked extends FgFnVirusTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			timeSinceLastTest = 60;
		}

		/** Every counter reads value; a null value leaves the http detected counter unanswered. */
		void counters(String value, String httpDetected) {
			for (int col = 1; col <= 16; col++) {
				walks.put(BASE + col, new String[] {"1", value});
			}
			if (httpDetected == null) {
				walks.remove(BASE + 3);
			} else {
				walks.put(BASE + 3, new String[] {"1", httpDetected});
			}
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}
	}

	@Test
	void aCounterThatCannotBeReadIsUnavailableNotItsLastReading(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.counters("100", "100");
		MariaJobTest.poll(test);
		test.counters("150", "150");
		assertEquals(50.0, MariaJobTest.poll(test).get(0));

		test.counters("150", null);
		List m = MariaJobTest.poll(test);
		assertEquals(-5.0, m.get(0), m.toString());
		assertEquals(0.0, m.get(1), m.toString());

		test.counters("150", "170");
		m = MariaJobTest.poll(test);
		assertEquals(-5.0, m.get(0), m.toString());

		test.counters("150", "180");
		m = MariaJobTest.poll(test);
		assertEquals(10.0, m.get(0), m.toString());
	}
}
