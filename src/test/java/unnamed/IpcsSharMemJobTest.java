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
 * IpcsSharMemTest on a Linux host it reaches through rexec (IsiNodeCapactyJobTest.rexecd), whose
 * owner oracle holds a 3 GB and a 1 GB shared memory segment.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IpcsSharMemJobTest {

	@Test
	void segmentsOfGigabytesAddUpPerOwnerAndInTotal(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeCapactyJobTest.rexecd(Map.of(
				"ipcs -m", "\n------ Shared Memory Segments --------\n"
						+ "key        shmid      owner      perms      bytes      nattch     status\n"
						+ "0x00000000 5          oracle     600        3221225472 2\n"
						+ "0x00000000 9          oracle     600        1073741824 0\n",
				"ipcs -m -c", "\n------ Shared Memory Segment Creators/Owners --------\n"
						+ "shmid      perms      cuid       cgid       uid        gid\n"
						+ "5          600        oracle     dba        oracle     dba\n"
						+ "9          600        oracle     dba        oracle     dba\n",
				"ipcs -m -i 5", segment(5, 3221225472L, 2),
				"ipcs -m -i 9", segment(9, 1073741824L, 0)));
		try {
			Hashtable m = JbJPAJobTest.poll(new IpcsSharMemTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-agentless", "true", "-almode", "rexec", "-os", "linux", "-aluser", "admin",
					"-alpassword", com.eg.EgCrypt.encrypt("secret"), "-sshPort", String.valueOf(rexecd.getLocalPort()),
					"-report_by", "Both"}));
			assertEquals(Arrays.asList(2.0, 1.0, 2.0, 4194304.0), m.get("oracle"), m.toString());
			assertEquals(Arrays.asList(2.0, 1.0, 2.0, 4194304.0), m.get("Total"), m.toString());
		} finally {
			rexecd.close();
		}
	}

	/** What "ipcs -m -i id" prints for a segment of that many bytes and attaches. */
	private static String segment(int id, long bytes, int nattch) {
		return "\nShared memory Segment shmid=" + id + "\n"
				+ "uid=54321\tgid=54322\tcuid=54321\tcgid=54322\n"
				+ "mode=0600\taccess_perms=0600\n"
				+ "bytes=" + bytes + "\tlpid=1234\tcpid=1200\tnattch=" + nattch + "\n"
				+ "att_time=Mon Jan  1 10:00:00 2024\n"
				+ "det_time=Not set\n"
				+ "change_time=Mon Jan  1 09:00:00 2024\n";
	}
}
