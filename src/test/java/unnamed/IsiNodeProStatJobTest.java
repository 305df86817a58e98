package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IsiNodeProStatTest on a cluster it reaches through rexec (IsiNodeCapactyJobTest.rexecd) whose
 * "isi status" starts with a line without a colon, so no cluster name is found.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiNodeProStatJobTest {

	@Test
	void protocolsAreReportedUnderTheDefaultClusterName(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeCapactyJobTest.rexecd(Map.of(
				"isi statistics protocol", "Ops    In    Out   TimeAvg TimeStdDev Node Proto Class Op\n"
						+ "------ ----- ----- ------- ---------- ---- ----- ----- --\n"
						+ "12.5   1024  2048  100.0   5.0        1    nfs3  read  read\n",
				"isi status", "\n"));
		try {
			Hashtable m = JbJPAJobTest.poll(new IsiNodeProStatTest(IsiNodeCapactyJobTest.args(rexecd, "isiprot")));
			assertEquals(Arrays.asList(12.5, 1.0, 2.0, 0.1, 0.005), m.get("Isilon-1^nfs3/read:read"), m.toString());
		} finally {
			rexecd.close();
		}
	}
}
