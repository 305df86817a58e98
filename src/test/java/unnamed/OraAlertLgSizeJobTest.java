package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraAlertLgSizeTest on the stand-in Oracle database of OraCursorJobTest, whose background dump
 * destination is a folder of this machine.
 */
public class OraAlertLgSizeJobTest {

	@Test
	void aDumpDestinationWithCapitalsIsFound(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path trace = Files.createDirectories(dir.resolve("DIAG/ALERTLG/Trace"));
		Files.write(trace.resolve("alert_ALERTLG.log"), new byte[524288]);
		OraAlertLgSizeTest test = OraCursorJobTest.Ora.poll(OraAlertLgSizeTest::new, "ALERTLG",
				sql -> sql.contains("background_dump_dest") ? new Object[][] {{}, {"background_dump_dest", trace + " "}} : null);
		// the alert log's size in MB
		assertEquals(Arrays.asList(0.5), test.measures);
	}
}
