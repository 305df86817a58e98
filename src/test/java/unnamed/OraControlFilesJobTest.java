package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraControlFiles_cf on the stand-in Oracle database of OraCursorJobTest.
 */
public class OraControlFilesJobTest {

	@Test
	void controlFilesOfAWindowsServerAreListed(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String path = "C:\\APP\\ORADATA\\ORCL\\CONTROL01.CTL";
		OraControlFiles_cf test = OraCursorJobTest.Ora.poll(OraControlFiles_cf::new, "CTLFILES",
				sql -> sql.contains("v$controlfile") ? new Object[][] {{}, {path}} : null);
		Hashtable expected = new Hashtable();
		expected.put("CONTROL01.CTL", Arrays.asList(path));
		assertEquals(expected, test.descMeasures);
	}
}
