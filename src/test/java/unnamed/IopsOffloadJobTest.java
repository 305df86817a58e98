package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IopsOffloadTest reading the ILIO host's "vmstat -d" (disk sdb) and nfsd "proc3" counters, polled
 * as the agent runs it: each run ends with firstTime cleared, as EgTest.updateAllResultSets does.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IopsOffloadJobTest {

	/** Disk reads/writes and NFS reads/writes the host reports on the current poll. */
	private final long[] counters = new long[4];

	@Test
	void aPollAfterACounterResetReportsOnlyItsOwnOperations(@TempDir Path dir) throws Exception {
		IopsOffloadTest test = iops(dir);
		poll(test, 1000, 1000, 2000, 2000);
		poll(test, 40, 40, 100, 100);
		// 20 disk against 100 NFS reads and writes since the last poll; 1060 against 2200 in all.
		assertEquals(Arrays.asList(80.0, 80.0, 80.0, 51.82, 51.82, 51.82), poll(test, 60, 60, 200, 200));
	}

	@Test
	void anIdlePollReportsFullOffload(@TempDir Path dir) throws Exception {
		IopsOffloadTest test = iops(dir);
		poll(test, 0, 0, 0, 0);
		assertEquals(Arrays.asList(100.0, 100.0, 100.0, 100.0, 100.0, 100.0), poll(test, 0, 0, 0, 0));
	}

	/** The test on an install folder in dir, answering its commands from counters. */
	private IopsOffloadTest iops(Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/logs"));
		IopsOffloadTest test = new IopsOffloadTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "ilio"}) {
			public ArrayList executeCommand(String cmd) {
				if (cmd.startsWith("vmstat")) {
					return new ArrayList(Arrays.asList(
							"disk- ------------reads------------ ------------writes----------- -----IO------",
							"       total merged sectors      ms  total merged sectors      ms    cur    sec",
							"sda        5      0      40       1      5      0      40       1      0      0",
							"sdb   " + counters[0] + "      0    8000     100   " + counters[1] + "      0    4000      50      0      5"));
				}
				return new ArrayList(Arrays.asList("proc3 22 0 10 20 30 40 50 " + counters[2] + " " + counters[3] + " 0 0"));
			}
		};
		test.egPrint = false;
		return test;
	}

	/** One run of test with these counters; its six offloads, rounded to two decimals. */
	private ArrayList poll(IopsOffloadTest test, long diskReads, long diskWrites, long nfsReads, long nfsWrites) {
		counters[0] = diskReads;
		counters[1] = diskWrites;
		counters[2] = nfsReads;
		counters[3] = nfsWrites;
		test.measures = null;
		test.computeMeasures(new Hashtable());
		test.firstTime = false;
		ArrayList rounded = new ArrayList();
		if (test.measures != null) {
			for (Object value : test.measures) {
				double v = (Double) value;
				rounded.add(Double.isNaN(v) ? v : Math.round(v * 100) / 100.0);
			}
		}
		return rounded;
	}
}
