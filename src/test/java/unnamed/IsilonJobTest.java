package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cluster's configuration tests, as the agent runs a configuration test, and its drive state
 * test over one poll, their SNMP walks answered from a table of OID and host to rows {index,
 * value}. The per-node tests poll each node of the map the shared base keeps for the cluster, here
 * given whole; a node that fails is the first one the map hands out.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsilonJobTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "161"};
	private static final String NODE = ".1.3.6.1.4.1.12124.2.1.1.0";

	private final Hashtable walks = new Hashtable();

	private void walk(String oid, String host, String... rows) {
		walks.put(oid + "@" + host, rows);
	}

	private boolean walked(EgSnmpGenericTest test, String oid, String host) {
		return PEPAPGrpThptJobTest.walk(test, (String[]) walks.get(oid + "@" + host));
	}

	private static Hashtable poll(GenericTest test) {
		test.isConfigTest = true;
		return JbJPAJobTest.poll(test);
	}

	/** Three nodes, as the shared base maps them for test's cluster; their addresses in the map's order. */
	private static List nodes(EgTest test) {
		Hashtable nodes = new Hashtable();
		nodes.put("1", "127.0.0.11");
		nodes.put("2", "127.0.0.12");
		nodes.put("3", "127.0.0.13");
		IsiNodeDskBase.totalHash.put(test.reportingName, nodes);
		return new ArrayList(Collections.list(nodes.elements()));
	}

	@Test
	void aLicenceWithoutAStatusRowLeavesTheOthers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		walk(".1.3.6.1.4.1.12124.1.5.1.1.2", "127.0.0.1", "1", "SmartQuotas", "2", "SnapshotIQ");
		walk(".1.3.6.1.4.1.12124.1.5.1.1.3", "127.0.0.1", "1", "0");
		IsilonCluLicInfo_cf test = new IsilonCluLicInfo_cf(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return walked(this, oid, host);
			}
		};
		Hashtable m = poll(test);
		assertEquals("[Activated, ##Y##]", String.valueOf(m.get("SmartQuotas")), m.toString());
	}

	@Test
	void aQuotaWithoutAnIdRowIsNamedDashBesideTheOthers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		walk(".1.3.6.1.4.1.12124.1.12.1.1.2", "127.0.0.1", "1", "1", "2", "4");
		walk(".1.3.6.1.4.1.12124.1.12.1.1.3", "127.0.0.1", "1", "1001");
		walk(".1.3.6.1.4.1.12124.1.12.1.1.5", "127.0.0.1", "1", "1024", "2", "2048");
		walk(".1.3.6.1.4.1.12124.1.12.1.1.12", "127.0.0.1", "1", "0", "2", "1");
		IsilonQuotaInfo_cf test = new IsilonQuotaInfo_cf(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return walked(this, oid, host);
			}
		};
		Hashtable m = poll(test);
		assertEquals("[1024, 0]", String.valueOf(m.get("User:1001")), m.toString());
		assertEquals("[2048, 1]", String.valueOf(m.get("-")), m.toString());
	}

	@Test
	void theChassisOfEveryNodeWithADescriptorIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IsilonChasisInfo_cf test = new IsilonChasisInfo_cf(ARGS) {
			@Override
			public void collectMetrics() {
			}

			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return walked(this, oid, host);
			}
		};
		List ips = nodes(test);
		// the first node has no descriptor, the second no fifth column
		for (int i = 0; i < 3; i++) {
			String ip = (String) ips.get(i);
			if (i > 0) {
				walk(NODE, ip, "0", "isi-" + i);
			}
			walk(".1.3.6.1.4.1.12124.2.51.1.1", ip, "1", "v2");
			walk(".1.3.6.1.4.1.12124.2.51.1.2", ip, "1", "gen4");
			walk(".1.3.6.1.4.1.12124.2.51.1.3", ip, "1", "2");
			walk(".1.3.6.1.4.1.12124.2.51.1.4", ip, "1", "64");
			if (i > 1) {
				walk(".1.3.6.1.4.1.12124.2.51.1.5", ip, "1", "1");
			}
		}
		Hashtable m = poll(test);
		assertEquals("[v2, gen4, 2, 64, -, ##Y##]", String.valueOf(m.get("isi-1")), m.toString());
		assertEquals("[v2, gen4, 2, 64, Yes, ##Y##]", String.valueOf(m.get("isi-2")), m.toString());
	}

	@Test
	void theDisksOfEveryNodeWithADescriptorAreReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IsilonDiskDetail_cf test = new IsilonDiskDetail_cf(ARGS) {
			@Override
			public void collectMetrics() {
			}

			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return walked(this, oid, host);
			}
		};
		List ips = nodes(test);
		// the first node has no descriptor
		for (int i = 0; i < 3; i++) {
			String ip = (String) ips.get(i);
			if (i > 0) {
				walk(NODE, ip, "0", "isi-" + i);
			}
			walk(".1.3.6.1.4.1.12124.2.52.1.4", ip, "1", "Bay 1");
			walk(".1.3.6.1.4.1.12124.2.52.1.2", ip, "1", "lnn");
			walk(".1.3.6.1.4.1.12124.2.52.1.3", ip, "1", "da1");
			walk(".1.3.6.1.4.1.12124.2.52.1.6", ip, "1", "SATA");
			walk(".1.3.6.1.4.1.12124.2.52.1.7", ip, "1", "1");
			walk(".1.3.6.1.4.1.12124.2.52.1.8", ip, "1", "4000000");
		}
		Hashtable m = poll(test);
		assertEquals("[lnn, da1, SATA, 1, 4000000, ##Y##]", String.valueOf(m.get("isi-1/Bay 1")), m.toString());
		assertEquals("[lnn, da1, SATA, 1, 4000000, ##Y##]", String.valueOf(m.get("isi-2/Bay 1")), m.toString());
	}

	@Test
	void everyNodeWithANameTypeAndStatusIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IsilonNodeInfo_cf test = new IsilonNodeInfo_cf(ARGS) {
			@Override
			public void collectMetrics() {
			}

			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return walked(this, oid, host);
			}
		};
		List ips = nodes(test);
		// the first node gives no name, the second no type
		for (int i = 0; i < 3; i++) {
			String ip = (String) ips.get(i);
			if (i > 0) {
				walk(NODE, ip, "0", "isi-" + i);
			}
			if (i > 1) {
				walk(".1.3.6.1.4.1.12124.2.1.3.0", ip, "0", "0");
			}
			walk(".1.3.6.1.4.1.12124.2.1.4.0", ip, "0", "1");
		}
		Hashtable m = poll(test);
		assertEquals("[Storage, Enabled, ##Y##]", String.valueOf(m.get("isi-2")), m.toString());
	}

	@Test
	void aDriveWithoutAStatusRowLeavesTheNodesOtherDrives(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IsiNodeDrvStTest test = new IsiNodeDrvStTest(ARGS) {
			@Override
			public void collectMetrics() {
			}

			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return walked(this, oid, host);
			}
		};
		nodes(test);
		// the drive the table hands out first has no status row
		Hashtable drives = new Hashtable();
		drives.put("1", "da1");
		drives.put("2", "da2");
		String first = (String) drives.keys().nextElement();
		String other = first.equals("1") ? "2" : "1";
		walk(".1.3.6.1.4.1.12124.2.52.1.4", "127.0.0.11", "1", "da1", "2", "da2");
		walk(".1.3.6.1.4.1.12124.2.52.1.5", "127.0.0.11", other, "HEALTHY");
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals("[1.0]", String.valueOf(m.get("Node-1/" + drives.get(other))), m.toString());
		assertEquals("[-5.0]", String.valueOf(m.get("Node-1/" + drives.get(first))), m.toString());
	}
}
