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
 * IsiNodeTmpSensrTest on the three-node cluster of IsiNodeFanStJobTest: node 3 has no temperature
 * tables, node 2 only descriptions, node 1 a blank name; each sensor's reading is reported.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiNodeTmpSensrJobTest {

	private static final String TMP = ".1.3.6.1.4.1.12124.2.54.1.";

	@Test
	void everyNodeReportsEachSensor(@TempDir Path dir) throws Exception {
		Hashtable walks = IsiNodeFanStJobTest.cluster();
		IsiNodeFanStJobTest.column(walks, 2, TMP + "3", "1", "CPU temp");
		IsiNodeFanStJobTest.column(walks, 2, TMP + "4", "1", "45");
		IsiNodeFanStJobTest.column(walks, 1, TMP + "2", "1", "T0", "2", "");
		IsiNodeFanStJobTest.column(walks, 1, TMP + "3", "1", "T0 desc", "2", "Board temp");
		IsiNodeFanStJobTest.column(walks, 1, TMP + "4", "1", "40", "2", "38");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeFanStJobTest.onefs8();
		try {
			IsiNodeTmpSensrTest test = new IsiNodeTmpSensrTest(IsiNodeCapactyJobTest.args(rexecd, "isitmp")) {
				public boolean runSnmpCmdForOid(String oid, String host) {
					return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(host + " " + oid));
				}
			};
			assertEquals("{isi-1/Board temp=[38.0], isi-1/T0=[40.0], isi-2/CPU temp=[45.0]}",
					new TreeMap(JbJPAJobTest.poll(test)).toString());
		} finally {
			rexecd.close();
		}
	}
}
