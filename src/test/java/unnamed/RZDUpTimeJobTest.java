package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RZDUpTimeTest over successive polls, its SNMP get of the controller uptime answered with the
 * time ticks text d:hh:mm:ss.hh, or with nothing.
 */
public class RZDUpTimeJobTest {

	/** The test with its uptime answered from a field; null answers nothing. */
	static class Polled extends RZDUpTimeTest {
		Polled() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		String uptime;

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return oid.equals(".1.3.6.1.4.1.25053.1.2.1.1.1.1.8.0")
					&& PEPAPGrpThptJobTest.walk(this, uptime == null ? null : new String[] {"0", uptime});
		}

		List poll(String ticks) {
			uptime = ticks;
			computeMeasures(new Hashtable());
			return measures;
		}
	}

	@Test
	void theUptimeIsReportedInMinutes(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Polled test = new Polled();
		test.poll("0:00:10:00.00");
		List m = test.poll("0:00:20:00.00");
		assertEquals(0.0, m.get(0), m.toString());
		assertEquals(20.0, m.get(2), m.toString());
	}

	@Test
	void aPollWithNoAnswerIsNoReset(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Polled test = new Polled();
		test.poll("0:00:10:00.00");
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0), test.poll(null));
		assertEquals(0.0, test.poll("0:00:20:00.00").get(0));
	}
}
