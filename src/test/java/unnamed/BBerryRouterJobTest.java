package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BBerryRouterTest on one poll, its SNMP walks answered from tables: a router with no service
 * connections configured (a total of 0) and 50 of its 200 device connections in use.
 */
public class BBerryRouterJobTest {

	@Test
	void aTotalOfZeroGivesNoPercentage(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		BBerryRouterTest test = new BBerryRouterTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		walks.put(".1.3.6.1.4.1.3530.6.7.35.10.10.1.4", new String[] {"1", "router1"});
		walks.put(".1.3.6.1.4.1.3530.6.7.35.10.10.1.10", new String[] {"1", "0"});
		walks.put(".1.3.6.1.4.1.3530.6.7.35.10.10.1.12", new String[] {"1", "200"});
		walks.put(".1.3.6.1.4.1.3530.6.7.35.20.5.1.2", new String[] {"1", "0"});
		walks.put(".1.3.6.1.4.1.3530.6.7.35.20.5.1.4", new String[] {"1", "50"});
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(0.0, 200.0, 0.0, 50.0, -5.0, 75.0), test.descMeasures.get("router1"));
	}
}
