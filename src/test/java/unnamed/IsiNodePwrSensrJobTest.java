package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IsiNodePwrSensrTest on the three-node cluster of IsiNodeFanStJobTest: node 3 has no power
 * tables, node 2 only the second table, node 1 a blank name; each sensor's state is reported.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiNodePwrSensrJobTest {

	private static final String PWR = ".1.3.6.1.4.1.12124.2.55.1.";

	@Test
	void everyNodeReportsTheStateOfEachSensor(@TempDir Path dir) throws Exception {
		Hashtable walks = IsiNodeFanStJobTest.cluster();
		IsiNodeFanStJobTest.column(walks, 2, PWR + "3", "1", "PS0 slot");
		IsiNodeFanStJobTest.column(walks, 2, PWR + "4", "1", "1");
		IsiNodeFanStJobTest.column(walks, 1, PWR + "2", "1", "PSU0", "2", "");
		IsiNodeFanStJobTest.column(walks, 1, PWR + "3", "1", "PSU0 slot", "2", "PSU1 slot");
		IsiNodeFanStJobTest.column(walks, 1, PWR + "4", "1", "1", "2", "0");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeFanStJobTest.onefs8();
		try {
			IsiNodePwrSensrTest test = new IsiNodePwrSensrTest(IsiNodeCapactyJobTest.args(rexecd, "isipwr")) {
				public boolean runSnmpCmdForOid(String oid, String host) {
					return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(host + " " + oid));
				}
			};
			assertEquals("{isi-1/PSU0=[1.0], isi-1/PSU1 slot=[0.0], isi-2/PS0 slot=[1.0]}",
					new TreeMap(JbJPAJobTest.poll(test)).toString());
		} finally {
			rexecd.close();
		}
	}
}
