package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * F5ApmGlobConPrfTest over three polls, its SNMP queries answered from a table of OID to value:
 * two gauges, then the raw and compressed byte counters (.5 and .6 raw received and sent, .7 and
 * .8 compressed received and sent), the raw received counter unanswered in the second poll.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class F5ApmGlobConPrfJobTest {

	private static final String BASE = ".1.3.6.1.4.1.3375.2.6.1.5.";

	/** The test with its SNMP queries answered from a table of OID suffix to value. */
	static class Walked extends F5ApmGlobConPrfTest {
		Hashtable values = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			String value = (String)values.get(oid.substring(BASE.length()));
			return PEPAPGrpThptJobTest.walk(this, value == null ? null : new String[] {"0", value});
		}

		ArrayList poll(String... suffixValue) {
			values = new Hashtable();
			for (int i = 0; i < suffixValue.length; i += 2) {
				values.put(suffixValue[i], suffixValue[i + 1]);
			}
			measures = null;
			computeMeasures(new Hashtable());
			return measures;
		}
	}

	private static String mb(int n) {
		return String.valueOf(n * 1048576L);
	}

	@Test
	void aFailedQueryGivesNoRateAndNotTheWholeCounterNextPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.poll("2", "4", "3", "2", "5", mb(100), "6", mb(50), "7", mb(10), "8", mb(5));

		assertEquals(Arrays.asList(4.0, 2.0, -5.0, 2.0, 1.0, 1.0),
				test.poll("2", "4", "3", "2", "6", mb(52), "7", mb(11), "8", mb(6)));
		assertEquals(Arrays.asList(4.0, 2.0, -5.0, 1.0, 1.0, 1.0),
				test.poll("2", "4", "3", "2", "5", mb(103), "6", mb(53), "7", mb(12), "8", mb(7)));
	}
}
