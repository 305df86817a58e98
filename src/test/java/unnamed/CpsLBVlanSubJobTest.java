package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpsLBVlanSubTest over one poll, its SNMP walks answered from tables: the subnet addresses (.20)
 * and their states (.50), keyed by VLAN id and row.
 */
public class CpsLBVlanSubJobTest {

	private static final String BASE = ".1.3.6.1.4.1.24427.20.20.20.10.10.20.80.10.";

	@Test
	void aStateOtherThanStartLeavesTheOtherSubnetsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "20", new String[] {"10.1", "10.0.1.0", "20.1", "10.0.2.0", "30.1", "10.0.3.0"});
		walks.put(BASE + "50", new String[] {"10.1", "Stop", "20.1", "Start", "30.1", "Start"});
		CpsLBVlanSubTest test = new CpsLBVlanSubTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(1.0), m.get("VlanSubnet_20_10.0.2.0"), m.toString());
		assertEquals(Arrays.asList(1.0), m.get("VlanSubnet_30_10.0.3.0"), m.toString());
	}
}
