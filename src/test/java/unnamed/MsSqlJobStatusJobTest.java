package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlJobStatusTest over all jobs ("none") with three measures, against the stand-in SQL Server of
 * MsSqlLockWaitJobTest answering the job history from rows.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlJobStatusJobTest {

	/** A history row: job, status, duration (hmmss), run date and time, server, message. */
	private static Object[] run(String job, int duration, int time, String message) {
		return new Object[] {job, "Success", duration, 20240301, time, "srv", message, 0, 0, 1};
	}

	/** Polls test once per history; the measures of the last poll. */
	private static Hashtable poll(Path dir, Object[][]... history) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		Object[][][] rows = {null};
		tds.answer = sql -> sql.contains("productlevel") ? new Object[][] {{"15.0.2000.5", "RTM"}}
				: sql.contains("compatibility_level") ? new Object[][] {{150}}
				: sql.contains("@@version") ? new Object[][] {{"Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)"}}
				: sql.contains("getdate(), 112") ? new Object[][] {{"20240301"}}
				: sql.contains("sysjobactivity") ? new Object[][] {}
				: sql.contains("sysjobhistory") ? rows[0] : null;
		DriverManager.registerDriver(tds);
		try {
			String[] args = MsSqlLockWaitJobTest.args();
			args = Arrays.copyOf(args, args.length + 4);
			System.arraycopy(new String[] {"-jobname", "none", "-mCount", "3"}, 0, args, args.length - 4, 4);
			MsSqlJobStatusTest test = new MsSqlJobStatusTest(args);
			Hashtable m = null;
			for (Object[][] h : history) {
				rows[0] = h;
				m = JbJPAJobTest.poll(test);
			}
			return m;
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}

	@Test
	void theAllJobsKeywordIsNoJob(@TempDir Path dir) throws Exception {
		Hashtable m = poll(dir, new Object[][] {run("backup", 100, 80000, "ok")});
		assertTrue(m.isEmpty(), m.toString());
	}

	@Test
	void aMessageHoldingTheDelimiterLeavesTheOtherRunsCounted(@TempDir Path dir) throws Exception {
		Object[] odd = run("nightly", 30, 90000, "Step 1; done");
		Hashtable m = poll(dir, new Object[][] {odd, run("backup", 100, 80000, "ok")},
				new Object[][] {odd, run("backup", 200, 100000, "ok"), run("backup", 100, 80000, "ok")});
		// new runs, average duration (s), status (1: success)
		assertEquals(Arrays.asList(1.0, 120.0, 1.0), m.get("backup"), m.toString());
	}
}
