package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WAPRadioStatTest over one poll, its SNMP walks answered from tables: radio name .3, clients .2,
 * noise .11, retries .24 and channel utilisation .36.
 */
public class WAPRadioStatJobTest {

	private static final String BASE = ".1.3.6.1.4.1.9.6.1.104.1.6.1.1.";

	@Test
	void aNoiseReadingInNegativeDbmIsReportedAsItsSize(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + 3, new String[] {"1", "wlan0"});
		walks.put(BASE + 2, new String[] {"1", "4"});
		walks.put(BASE + 11, new String[] {"1", "-92"});
		walks.put(BASE + 24, new String[] {"1", "3"});
		walks.put(BASE + 36, new String[] {"1", "40"});
		WAPRadioStatTest test = new WAPRadioStatTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(40.0, 4.0, 92.0, 3.0), test.descMeasures.get("wlan0"), test.descMeasures.toString());
	}
}
