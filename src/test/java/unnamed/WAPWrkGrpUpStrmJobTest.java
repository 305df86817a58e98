package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WAPWrkGrpUpStrmTest over one poll, its SNMP walks answered from tables: radio name .1, state
 * .18, port .20, VLAN .22, bytes .19 and packets .21.
 */
public class WAPWrkGrpUpStrmJobTest {

	private static final String BASE = ".1.3.6.1.4.1.9.6.1.104.1.19.2.";

	@Test
	void aRadioWithoutAStateRowLeavesTheOthersTheirMeasures(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + 1, new String[] {"1", "up1", "2", "up2"});
		walks.put(BASE + 18, new String[] {"1", "connected"});
		walks.put(BASE + 20, new String[] {"1", "5", "2", "6"});
		walks.put(BASE + 22, new String[] {"1", "10", "2", "20"});
		walks.put(BASE + 19, new String[] {"1", "100", "2", "200"});
		walks.put(BASE + 21, new String[] {"1", "7", "2", "8"});
		WAPWrkGrpUpStrmTest test = new WAPWrkGrpUpStrmTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0, -5.0, -5.0, -5.0, -5.0), test.descMeasures.get("up1"), test.descMeasures.toString());
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0), test.descMeasures.get("up2"), test.descMeasures.toString());
	}
}
