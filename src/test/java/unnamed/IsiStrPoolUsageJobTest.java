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
 * IsiStrPoolUsageTest on a OneFS 7 cluster it reaches through rexec (IsiNodeCapactyJobTest.rexecd):
 * "isi storagepool list" gives each pool's HDD used space, total and used percent.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiStrPoolUsageJobTest {

	@Test
	void aPoolUsingGigabytesOfItsTerabytesReportsItsFreeSpace(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeCapactyJobTest.rexecd(Map.of(
				"isi version", "Isilon OneFS v7.2.1.0 B_7_2_1_014(RELEASE): 0x702015000E0001",
				"isi storagepool list", "Name      Nodes  Requested Protection  HDD     Total  %      SSD  Total  %\n"
						+ "----------------------------------------------------------------------------\n"
						+ "pool1     1-3    +2d:1n                512G    10T    5.00%  0    0      0.00%\n"
						+ "----------------------------------------------------------------------------\n"
						+ "Total: 1                               512G    10T    5.00%  0    0      0.00%\n"));
		try {
			Hashtable m = JbJPAJobTest.poll(new IsiStrPoolUsageTest(IsiNodeCapactyJobTest.args(rexecd, "isipool")));
			// The total and the used space come in that order, as the test has always sent them.
			assertEquals(Arrays.asList(10.0, 0.5, 9.5, 5.0), m.get("pool1"), m.toString());
		} finally {
			rexecd.close();
		}
	}
}
