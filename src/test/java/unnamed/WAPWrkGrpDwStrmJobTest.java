package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WAPWrkGrpDwStrmTest over two polls, its SNMP walks answered from tables: radio name .1, then
 * received data .19, received .25, retries .27, sent packets .24 and sent data .26.
 */
public class WAPWrkGrpDwStrmJobTest {

	private static final String BASE = ".1.3.6.1.4.1.9.6.1.104.1.19.3.";

	@Test
	void aRadioGoneFromTheWalkIsNoLongerReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		WAPWrkGrpDwStrmTest test = new WAPWrkGrpDwStrmTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		walks.put(BASE + 1, new String[] {"1", "dw1", "2", "dw2"});
		for (int col : new int[] {19, 25, 27, 24, 26}) {
			walks.put(BASE + col, new String[] {"1", "10", "2", "10"});
		}
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		walks.put(BASE + 1, new String[] {"1", "dw1"});
		for (int col : new int[] {19, 25, 27, 24, 26}) {
			walks.put(BASE + col, new String[] {"1", "12"});
		}
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList("dw1"), Arrays.asList(test.descMeasures.keySet().toArray()), test.descMeasures.toString());
		assertEquals(Arrays.asList(12.0, 2.0, 2.0, 2.0 / 1048576, 2.0 / 1048576), test.descMeasures.get("dw1"));
	}
}
