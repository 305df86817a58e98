package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DellSStackUpTest over three polls, its uptime walk answered from a table, with a unit added to
 * the stack at the second poll.
 */
public class DellSStackUpJobTest {

	@Test
	void aUnitAddedToTheStackIsReportedFromThePollAfter(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String[][] rows = {{"1", "1 day"}, {"1", "1 day 1 minutes", "2", "2 hours"},
				{"1", "1 day 2 minutes", "2", "2 hours 1 minutes"}};
		final String[][] walk = new String[1][];
		DellSStackUpTest test = new DellSStackUpTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, walk[0]);
			}
		};
		test.egPrint = false;
		for (String[] poll : rows) {
			walk[0] = poll;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
		}
		// up since the poll before: flag 1, 60 s more uptime, uptime in minutes
		assertEquals(Arrays.asList(1.0, 60.0, 1442.0), test.descMeasures.get("Unit-1"), test.descMeasures.toString());
		assertEquals(Arrays.asList(1.0, 60.0, 121.0), test.descMeasures.get("Unit-2"), test.descMeasures.toString());
	}
}
