package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsSysDBBkUpTest when the SAP system gives no database data: the backup measure is reported as
 * not available.
 */
public class AsSysDBBkUpJobTest {

	@Test
	void noDatabaseDataReportsTheMissingValue(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		AsSysDBBkUpTest test = new AsSysDBBkUpTest(new String[] {"-host", "127.0.0.1", "-port", "3200",
				"-clientname", "000", "-sapuser", "user", "-password", "pass", "-sysnr", "00"});
		test.egPrint = false;
		test.measures = new java.util.ArrayList();
		test.computeMeasures(new Hashtable());

		assertEquals("[-5.0]", String.valueOf(test.measures));
	}
}
