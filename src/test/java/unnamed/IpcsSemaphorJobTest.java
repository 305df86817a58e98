package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IpcsSemaphorTest on a Linux host it reaches through rexec (IsiNodeCapactyJobTest.rexecd): two
 * semaphore sets that root created and owner apache of group www now holds.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IpcsSemaphorJobTest {

	@Test
	void setsAreCountedUnderTheirOwner(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = IsiNodeCapactyJobTest.rexecd(Map.of(
				"ipcs -s", "\n------ Semaphore Arrays --------\n"
						+ "key        semid      owner      perms      nsems\n"
						+ "0x00000000 0          apache     600        1\n"
						+ "0x00000000 1          apache     600        3\n",
				"ipcs -s -c", "\n------ Semaphore Arrays Creators/Owners --------\n"
						+ "semid      perms      cuid       cgid       uid        gid\n"
						+ "0          600        root       root       apache     www\n"
						+ "1          600        root       root       apache     www\n",
				"ipcs -s -i 0", set(0, 1),
				"ipcs -s -i 1", set(1, 3)));
		try {
			IpcsSemaphorTest test = new IpcsSemaphorTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-agentless", "true", "-almode", "rexec", "-os", "linux", "-aluser", "admin",
					"-alpassword", com.eg.EgCrypt.encrypt("secret"), "-sshPort", String.valueOf(rexecd.getLocalPort()),
					"-report_by", "Owner"});
			assertEquals("{apache=[2.0, 4.0]}", new TreeMap(JbJPAJobTest.poll(test)).toString());
		} finally {
			rexecd.close();
		}
	}

	/** What "ipcs -s -i id" prints for a set of nsems semaphores. */
	private static String set(int id, int nsems) {
		return "\nSemaphore Array semid=" + id + "\n"
				+ "uid=48\t gid=48\t cuid=0\t cgid=0\n"
				+ "mode=0600, access_perms=0600\n"
				+ "nsems = " + nsems + "\n"
				+ "otime = Mon Jan  1 10:00:00 2024\n"
				+ "ctime = Mon Jan  1 09:00:00 2024\n"
				+ "semnum     value      ncount     zcount     pid\n"
				+ "0          1          0          0          1234\n";
	}
}
