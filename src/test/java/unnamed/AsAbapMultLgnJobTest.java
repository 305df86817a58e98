package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsAbapMultLgnTest through its JCo 2 and JCo 3 helpers when the SAP system's server list cannot
 * be read.
 */
public class AsAbapMultLgnJobTest {

	@Test
	void aSystemWhoseServerListCannotBeReadReportsUnknownCounts(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String[] versions = {"2", "3"};
		for (int i = 0; i < versions.length; i++) {
			AsAbapMultLgnTest test = new AsAbapMultLgnTest(new String[] {"-host", "127.0.0.1", "-port", "3200",
					"-Jco_version", versions[i], "-sysnr", "00", "-client", "000", "-user", "none", "-password", "none"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[-5.0, -5.0, -5.0]", String.valueOf(test.measures), "JCo " + versions[i]);
		}
	}
}
