package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IsiNodeFanStTest on a three-node OneFS 8 cluster: the node IPs come from "isi network interfaces
 * list" over rexec (IsiNodeCapactyJobTest.rexecd), the fan tables from SNMP walks of each node,
 * answered from a table. Node 3 has no fan tables, node 2 only names, node 1 a blank label and a
 * value that is not a number.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiNodeFanStJobTest {

	/** The addresses "isi network interfaces list" gives nodes 1 to 3; only the walks see them. */
	static final String[] NODE = {null, "127.0.0.11", "127.0.0.12", "127.0.0.13"};

	private static final String FAN = ".1.3.6.1.4.1.12124.2.53.1.";

	@Test
	void everyNodeReportsEachFan(@TempDir Path dir) throws Exception {
		Hashtable walks = cluster();
		column(walks, 2, FAN + "3", "1", "Fan A");
		column(walks, 2, FAN + "4", "1", "2500");
		column(walks, 1, FAN + "2", "1", "Fan0", "2", "Fan1", "3", "");
		column(walks, 1, FAN + "3", "1", "f0", "2", "f1", "3", "Chassis fan");
		column(walks, 1, FAN + "4", "1", "3000", "2", "N/A", "3", "1200");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = onefs8();
		try {
			IsiNodeFanStTest test = new IsiNodeFanStTest(IsiNodeCapactyJobTest.args(rexecd, "isifan")) {
				public boolean runSnmpCmdForOid(String oid, String host) {
					return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(host + " " + oid));
				}
			};
			assertEquals("{isi-1/Chassis fan=[1200.0], isi-1/Fan0=[3000.0], isi-1/Fan1=[-5.0], isi-2/Fan A=[2500.0]}",
					new TreeMap(JbJPAJobTest.poll(test)).toString());
		} finally {
			rexecd.close();
		}
	}

	/** Walks of the cluster: its node list 1,2,3 on 127.0.0.1 and the cluster name "isi" on each node. */
	static Hashtable cluster() {
		Hashtable walks = new Hashtable();
		walks.put("127.0.0.1 .1.3.6.1.4.1.12124.1.1.6", new String[] {"0", "1,2,3"});
		for (int node = 1; node <= 3; node++) {
			column(walks, node, ".1.3.6.1.4.1.12124.1.1.1.0", "0", "isi");
		}
		return walks;
	}

	/** Answers the walk of oid on node with rows {index, value, ...}. */
	static void column(Hashtable walks, int node, String oid, String... indexValue) {
		walks.put(NODE[node] + " " + oid, indexValue);
	}

	/** A rexec server of a OneFS 8 cluster whose three nodes have the addresses NODE. */
	static ServerSocket onefs8() throws Exception {
		return IsiNodeCapactyJobTest.rexecd(Map.of("isi version", "Isilon OneFS v8.1.2.0 B_8_1_2_0_005(RELEASE): 0x80102",
				"isi network interfaces list", "LNN  Name   Status  Owners                   IP Addresses\n"
						+ "--------------------------------------------------------------\n"
						+ "1    ext-1  Up      groupnet0.subnet0.pool0  " + NODE[1] + "\n"
						+ "2    ext-1  Up      groupnet0.subnet0.pool0  " + NODE[2] + "\n"
						+ "3    ext-1  Up      groupnet0.subnet0.pool0  " + NODE[3] + "\n"
						+ "--------------------------------------------------------------\n"
						+ "Total: 3\n"));
	}
}
