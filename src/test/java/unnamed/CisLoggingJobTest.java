package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisLoggingTest_cf over the "show logging" output of a router (CisExtndACLJobTest.answers).
 */
public class CisLoggingJobTest {

	@Test
	void xmlAtTheEndOfALineLeavesEveryDestinationItsRow(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CisExtndACLJobTest.answers("logging-router", "LoggingList",
				"Console logging: level debugging, 20 messages logged, xml disabled",
				"filtering disabled",
				"Buffer logging:  level debugging, 20 messages logged, xml disabled,",
				"filtering disabled");
		CisLoggingTest_cf test = new CisLoggingTest_cf(CisExtndACLJobTest.args("logging-router")) {
			public void collectMeasures() {
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[ level debugging, disabled, disabled, -]", String.valueOf(test.descMeasures.get("Console logging")),
				test.descMeasures.toString());
		assertEquals("[  level debugging, disabled, disabled, -]", String.valueOf(test.descMeasures.get("Buffer logging")),
				test.descMeasures.toString());
	}
}
