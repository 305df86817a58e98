package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisTrapLoggTest_cf on the "show logging" section of a router's shell output, as
 * CisRouteCMDOutBase leaves it in totalHash.
 */
public class CisTrapLoggJobTest {

	@Test
	void aHostLineWithItsDetailsInBracketsGivesTheFiltering(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CisExtndACLJobTest.answers("trap-router", "LoggingList", "    Trap logging: level informational, 42 message lines logged",
				"        Logging to 10.1.1.1  (udp port 514, audit disabled, link up), 42 message lines logged, xml disabled, filtering disabled");
		CisTrapLoggTest_cf test = new CisTrapLoggTest_cf(CisExtndACLJobTest.args("trap-router")) {
			public void collectMeasures() {
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// level, xml, filtering, hosts
		assertEquals("[ level informational, disabled, disabled, 10.1.1.1 ]", String.valueOf(test.descMeasures.get("Trap logging")));
	}
}
