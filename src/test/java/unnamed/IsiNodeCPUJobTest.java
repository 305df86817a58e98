package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IsiNodeCPUTest on a OneFS 8 cluster it reaches through rexec (IsiNodeCapactyJobTest.rexecd),
 * polled with no wait between collections.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiNodeCPUJobTest {

	private static final String STATS = " Node   CPU    SMB  FTP  HTTP  NFS  HDFS  Total  NetIn  NetOut  DiskIn  DiskOut\n"
			+ "-------------------------------------------------------------------------------\n"
			+ "  All  10.5%   0.0  0.0   0.0  0.0   0.0    0.0   1.2k    3.4k    5.6k     7.8k\n"
			+ "    1  12.0%   0.0  0.0   0.0  0.0   0.0    0.0   1.2k    3.4k    5.6k     7.8k\n";

	@Test
	void nodesAreReportedUnderTheDefaultClusterName(@TempDir Path dir) throws Exception {
		Map<String, String> answers = cluster("\n");
		assertEquals("{All Nodes=[10.5], Isilon-1=[12.0]}", poll(dir, "isicpu1", answers));
	}

	@Test
	void aPollWhoseStatisticsFailReportsNoStaleValues(@TempDir Path dir) throws Exception {
		Map<String, String> answers = cluster("Cluster Name: isi\n");
		assertEquals("{All Nodes=[10.5], isi-1=[12.0]}", poll(dir, "isicpu2", answers));
		answers.put("isi statistics system -n all", "");
		assertEquals("{}", poll(dir, "isicpu2", answers));
	}

	/** The answers of a cluster whose "isi status" is status. */
	private static Map<String, String> cluster(String status) {
		Map<String, String> answers = new ConcurrentHashMap<>();
		answers.put("isi version", "Isilon OneFS v8.1.2.0 B_8_1_2_0_005(RELEASE): 0x80102");
		answers.put("isi statistics system -n all", STATS);
		answers.put("isi status", status);
		return answers;
	}

	/** The measures of one poll of a new test named rptName of the cluster answering answers, sorted. */
	private static String poll(Path dir, String rptName, Map<String, String> answers) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeCapactyJobTest.rexecd(answers);
		try {
			IsiNodeCPUTest test = new IsiNodeCPUTest(IsiNodeCapactyJobTest.args(rexecd, rptName));
			test.measurePeriod = 0;
			return new TreeMap(JbJPAJobTest.poll(test)).toString();
		} finally {
			rexecd.close();
		}
	}
}
