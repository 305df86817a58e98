package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpsLBVlanStTest over one poll, its SNMP walks answered from tables: the VLAN names (.20) and
 * their states (.30), keyed by VLAN id and row.
 */
public class CpsLBVlanStJobTest {

	private static final String BASE = ".1.3.6.1.4.1.24427.20.20.20.10.10.20.60.10.";

	@Test
	void aStateOtherThanHeartbeatingLeavesTheOtherVlansReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "20", new String[] {"10.1", "front", "20.1", "back", "30.1", "mgmt"});
		walks.put(BASE + "30", new String[] {"10.1", "Idle", "20.1", "Heartbeating", "30.1", "Heartbeating"});
		CpsLBVlanStTest test = new CpsLBVlanStTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(0.0), m.get("Vlan_20_back"), m.toString());
		assertEquals(Arrays.asList(0.0), m.get("Vlan_30_mgmt"), m.toString());
	}
}
