package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraDgErrorTest on a Data Guard primary of the stand-in Oracle database of OraCursorJobTest.
 */
public class OraDgErrorJobTest {

	@Test
	void eachDestinationCountsItsOwnMessages(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraDgErrorTest test = OraCursorJobTest.Ora.poll(OraDgErrorTest::new, "DGERROR",
				sql -> sql.contains("v$instance") ? new Object[][] {{"version"}, {"11.2.0.4"}}
				: sql.contains("log_archive_config") ? new Object[][] {{}, {"log_archive_config", "dg_config=(prim,stby)"}}
				: sql.contains("from v$database") ? new Object[][] {{}, {"NONE", "prim", "PRIMARY", "READ WRITE"}}
				: sql.contains("v$dataguard_status") ? new Object[][] {{},
						{"LOG_ARCHIVE_DEST_2", "Log Transport Services", "Error", 2, 7, 16086, "x", "standby unreachable"},
						{"LOG_ARCHIVE_DEST_1", "Log Apply Services", "Warning", 1, 8, 0, "x", "slow"}}
				: null);
		// informational, warning, fatal and error messages per destination
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 1.0), test.descMeasures.get("LOG_ARCHIVE_DEST_2"), test.descMeasures.toString());
		assertEquals(Arrays.asList(0.0, 1.0, 0.0, 0.0), test.descMeasures.get("LOG_ARCHIVE_DEST_1"), test.descMeasures.toString());
	}
}
