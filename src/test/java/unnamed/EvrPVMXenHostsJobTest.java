package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * evrPVMXenHostsTest with its SNMP walks answered from tables of OID to rows {index, value}; an OID
 * the table does not hold answers nothing, as a walk that found no rows.
 */
public class EvrPVMXenHostsJobTest {

	private static final String BASE = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.";

	static class XenHosts extends evrPVMXenHostsTest {
		Hashtable walks = new Hashtable();

		XenHosts() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
		}
	}

	@Test
	void aHostAdminWalkThatFailsLeavesTheVMsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		XenHosts test = new XenHosts();
		test.walks.put(BASE + "1.1002.1.0", new String[] {"1", "xen01"});
		test.walks.put(BASE + "1.1002.3.0", new String[] {"1", "host"});
		test.walks.put(BASE + "1.1002.100.0", new String[] {"1", "1"});
		test.walks.put(BASE + "2.1002.1.0", new String[] {"1", "vm1"});
		test.walks.put(BASE + "2.1002.3.0", new String[] {"1", "vm"});
		test.walks.put(BASE + "2.1002.100.0", new String[] {"1", "1"});
		test.walks.put(BASE + "2.1002.104.0", new String[] {"1", "5"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(91.0, 0.0), test.descMeasures.get("vm_vm1"), test.descMeasures.toString());
	}
}
