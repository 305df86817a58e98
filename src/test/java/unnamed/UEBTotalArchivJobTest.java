package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UEBTotalArchivTest with its SNMP walks answered from tables of rows {index, value}: two archive
 * rows of one backup instance, on a device that serves no error texts.
 */
public class UEBTotalArchivJobTest {

	private static final String BASE = ".1.3.6.1.4.1.21865.1.3.40.";

	@Test
	void archivesWithoutAnErrorTextAreCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable walks = new Hashtable();
		walks.put(BASE + "1.0", new String[] {"0", "2"});
		walks.put(BASE + "2.1.3", new String[] {"1", "daily", "2", "daily"});
		walks.put(BASE + "2.1.4", new String[] {"1", "1", "2", "1"});
		walks.put(BASE + "2.1.6", new String[] {"1", "/vol1", "2", "/vol2"});
		UEBTotalArchivTest test = new UEBTotalArchivTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0), test.descMeasures.get("daily"), test.descMeasures.toString());
	}
}
