package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The storage cluster's SNMP tests, their walks answered from a table keyed by host and OID. A
 * manager node (127.0.0.1) lists the storage nodes node1 (itself) and node2 (127.0.0.2) and is
 * asked for each node's tables at that node's address; node2 answers nothing but the RAID walks.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LHStorageJobTest {

	private static final String B = ".1.3.6.1.4.1.9804.3.1.1.2.";
	private static final String ME = "127.0.0.1";
	private static final String[] ARGS = {"-host", ME, "-port", "161"};

	@TempDir
	Path dir;

	@BeforeEach
	void installDir() {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
	}

	/** Walks answered from table by host and OID: rows {index, value, ...}, none for a missing key. */
	static boolean answer(EgSnmpGenericTest test, Map<String, String[]> table, String oid, String host) {
		return PEPAPGrpThptJobTest.walk(test, table.get(host + " " + oid));
	}

	/** The walks of the manager node, which names itself in the walk of managerOid. */
	private static Map<String, String[]> manager(String managerOid) {
		Map<String, String[]> t = new HashMap<>();
		t.put(ME + " " + managerOid, new String[] {"0", ME});
		t.put(ME + " " + B + "12.111.1.2", new String[] {"1", ME, "2", "127.0.0.2"});
		t.put(ME + " " + B + "12.44.1.2", new String[] {"1", "node1", "2", "node2"});
		return t;
	}

	/** Makes the node no longer the manager: it names another node in the walk of managerOid. */
	private static void demote(Map<String, String[]> t, String managerOid) {
		t.put(ME + " " + managerOid, new String[] {"0", "127.0.0.9"});
	}

	private static Set keys(EgSnmpGenericTest test) {
		return JbJPAJobTest.poll(test).keySet();
	}

	@Test
	void clusterFreeSpaceIsTotalLessUsed() {
		Map<String, String[]> t = new HashMap<>();
		t.put(ME + " " + B + "12.48.1.2", new String[] {"1", "cluster1"});
		t.put(ME + " " + B + "12.48.1.29", new String[] {"1", String.valueOf(100L << 20)});
		t.put(ME + " " + B + "12.48.1.30", new String[] {"1", String.valueOf(25L << 20)});
		t.put(ME + " " + B + "12.48.1.31", new String[] {"1", String.valueOf(75L << 20)});
		t.put(ME + " " + B + "12.48.1.3", new String[] {"1", "0"});
		t.put(ME + " " + B + "12.48.1.4", new String[] {"1", "0"});
		LHClusterSpaceTest test = new LHClusterSpaceTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		// free space (100 - 25 MB) as a percentage of the used 25 MB
		assertEquals(300.0, ((List) m.get("cluster1")).get(7), m.toString());
	}

	@Test
	void aNodeWithoutCacheTableLeavesTheOtherNodesCachesAndADemotedNodeReportsItsOwnCaches() {
		Map<String, String[]> t = manager(B + "1.31");
		t.put(ME + " " + B + "1.91.1.2", new String[] {"1", "cache0"});
		t.put(ME + " " + B + "1.91.1.91", new String[] {"1", "512"});
		t.put(ME + " " + B + "1.91.1.4", new String[] {"1", "0"});
		LHRaidCtrCacheTest test = new LHRaidCtrCacheTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_cache0"), keys(test));
		demote(t, B + "1.31");
		assertEquals(Set.of("cache0"), keys(test));
	}

	@Test
	void aSetWithoutLunsLeavesTheOtherSetsDrivesTextVendorsGiveMinusFiveAndADemotedNodeReportsItsOwnDrives() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "4.2.1.14", new String[] {"1", "disk1"});
		t.put(ME + " " + B + "4.2.1.5", new String[] {"1", "active"});
		t.put(ME + " " + B + "4.2.1.91", new String[] {"1", "1"});
		t.put(ME + " " + B + "4.2.1.19", new String[] {"1", "2048"});
		t.put(ME + " " + B + "4.2.1.12", new String[] {"1", "SAS"});
		t.put(ME + " " + B + "4.2.1.9", new String[] {"1", "HP"});
		LHStorageDriveTest test = new LHStorageDriveTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		// state, health active, size 2048 / 1024, protocol and vendor as text
		assertEquals(Arrays.asList(1.0, 100.0, 2.0, -5.0, -5.0), m.get("node1_disk1"), m.toString());
		demote(t, B + "1.32");
		assertEquals(Set.of("disk1"), keys(test));
	}

	@Test
	void raidControllersAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnDisks() {
		Map<String, String[]> t = manager(B + "1.32");
		for (String[] col : new String[][] {{"4.4.1.2", "3"}, {"4.4.1.91", "1"}, {"4.4.1.10", "2048"}, {"4.4.1.4", "10"},
				{"4.4.1.9", "vol"}, {"4.4.1.8", "prod"}}) {
			t.put(ME + " " + B + col[0], new String[] {"1", col[1]});
		}
		LHStrRaidCtrlTest test = new LHStrRaidCtrlTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_3"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("3"), keys(test));
	}

	@Test
	void powerSuppliesOfTheNodesAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnPowerSupplies() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "1.131.1.2", new String[] {"1", "ps1"});
		t.put(ME + " " + B + "1.131.1.91", new String[] {"1", "1"});
		LHSysPwSupplyTest test = new LHSysPwSupplyTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_ps1"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("ps1"), keys(test));
	}

	@Test
	void temperaturesOfTheNodesAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnTemperatures() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "1.121.1.2", new String[] {"1", "cpu"});
		t.put(ME + " " + B + "1.121.1.3", new String[] {"1", "40"});
		t.put(ME + " " + B + "1.121.1.91", new String[] {"1", "1"});
		LHSysTempTest test = new LHSysTempTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_cpu"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("cpu"), keys(test));
	}

	@Test
	void voltagesOfTheNodesAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnVoltages() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "1.141.1.2", new String[] {"1", "vcore"});
		t.put(ME + " " + B + "1.141.1.91", new String[] {"1", "1"});
		LHSysVoltSensorTest test = new LHSysVoltSensorTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_vcore"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("vcore"), keys(test));
	}

	@Test
	void fansOfTheNodesAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnFans() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "1.111.1.2", new String[] {"1", "fan1"});
		t.put(ME + " " + B + "1.111.1.3", new String[] {"1", "3000"});
		t.put(ME + " " + B + "1.111.1.91", new String[] {"1", "1"});
		LHSysFanTest test = new LHSysFanTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_fan1"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("fan1"), keys(test));
	}

	@Test
	void cpusOfTheNodesAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnCpus() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "1.15.1.1", new String[] {"1", "0"});
		t.put(ME + " " + B + "1.15.1.2", new String[] {"1", "2"});
		t.put(ME + " " + B + "1.15.1.3", new String[] {"1", "3"});
		LHSysCpuTest test = new LHSysCpuTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1:CPU_0"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("CPU_0"), keys(test));
	}

	@Test
	void raidDisksOfTheNodesAfterAnEmptyOneAreReportedAndADemotedNodeReportsItsOwnDisks() {
		Map<String, String[]> t = manager(B + "1.32");
		t.put(ME + " " + B + "4.51.1.2", new String[] {"1", "4"});
		t.put(ME + " " + B + "4.51.1.90", new String[] {"1", "Normal"});
		t.put(ME + " " + B + "4.51.1.5", new String[] {"1", "2048"});
		LHStrOsRaidTest test = new LHStrOsRaidTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1_4"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of("4"), keys(test));
	}

	@Test
	void aDemotedNodeReportsItsOwnRaid() {
		Map<String, String[]> t = manager(B + "1.32");
		for (String host : new String[] {ME, "127.0.0.2"}) {
			t.put(host + " " + B + "4.11", new String[] {"0", "1"});
			t.put(host + " " + B + "4.8", new String[] {"0", "2048"});
		}
		LHStorageRaidTest test = new LHStorageRaidTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		assertEquals(Set.of("node1", "node2"), keys(test));
		demote(t, B + "1.32");
		assertEquals(Set.of(), keys(test));
		assertEquals(Arrays.asList(1.0, 2.0), test.measures);
	}

	@Test
	void aPoolWithNothingUsedIsAllAvailableAndARowWithoutAvailableSpaceLosesNoRow() {
		Map<String, String[]> t = new HashMap<>();
		t.put(ME + " " + B + "12.97.1.11", new String[] {"1", "pool", "2", "pool"});
		t.put(ME + " " + B + "12.97.1.2", new String[] {"1", "empty", "2", "full"});
		t.put(ME + " " + B + "12.97.1.5", new String[] {"1", String.valueOf(100L << 20), "2", String.valueOf(100L << 20)});
		t.put(ME + " " + B + "12.97.1.31", new String[] {"1", "0", "2", String.valueOf(50L << 20)});
		t.put(ME + " " + B + "12.97.1.32", new String[] {"1", String.valueOf(100L << 20)});
		t.put(ME + " " + B + "12.97.1.33", new String[] {"1", String.valueOf(100L << 20), "2", String.valueOf(50L << 20)});
		t.put(ME + " " + B + "12.97.1.51", new String[] {"1", "0", "2", "0"});
		LHVolumeSpaceTest test = new LHVolumeSpaceTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return answer(this, t, oid, host);
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(100.0, ((List) m.get("pool:empty")).get(7), m.toString());
		assertEquals(-5.0, ((List) m.get("pool:full")).get(8), m.toString());
	}
}
