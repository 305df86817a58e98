package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraDgStatsTest on a physical standby of the stand-in Oracle database of OraCursorJobTest.
 */
public class OraDgStatsJobTest {

	@Test
	void theEstimatedStartupTimeIsInMinutes(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String none = "+00 00:00:00";
		OraDgStatsTest test = OraCursorJobTest.Ora.poll(OraDgStatsTest::new, "DGSTATS",
				sql -> sql.contains("v$instance") ? new Object[][] {{"version"}, {"11.2.0.4"}}
				: sql.contains("log_archive_config") ? new Object[][] {{}, {"log_archive_config", "dg_config=(prim,stby)"}}
				: sql.contains("guard_status") ? new Object[][] {{}, {"NONE", "stby", "PHYSICAL STANDBY", "READ ONLY WITH APPLY"}}
				: sql.contains("V$DATAGUARD_STATS") ? new Object[][] {{}, {"apply lag", none}, {"transport lag", none},
						{"apply finish time", none}, {"estimated startup time", "30"}}
				: null);
		// apply lag, transport lag, apply finish time (minutes); estimated startup time, 30 s in minutes
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.5), test.measures);
	}
}
