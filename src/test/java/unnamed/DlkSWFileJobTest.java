package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DlkSWFileTest_cf with its walks answered from tables: file names, access codes, then a third
 * column; the access code walk lacks the second file.
 */
public class DlkSWFileJobTest {

	@Test
	void aFileMissingFromTheAccessColumnIsStillReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable walks = new Hashtable();
		String base = ".1.3.6.1.4.1.171.10.94.89.89.96.2.1.";
		walks.put(base + "1", new String[] {"1", "boot.cfg", "2", "run.cfg"});
		walks.put(base + "2", new String[] {"1", "1"});
		walks.put(base + "3", new String[] {"1", "10", "2", "20"});
		DlkSWFileTest_cf test = new DlkSWFileTest_cf(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList("Read", "10"), test.descMeasures.get("boot.cfg"), test.descMeasures.toString());
		assertEquals(Arrays.asList("-", "20"), test.descMeasures.get("run.cfg"), test.descMeasures.toString());
	}
}
