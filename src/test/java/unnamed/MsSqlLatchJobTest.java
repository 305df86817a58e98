package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlLatchTest read through the DMV (no Perfmon) over two runs 300 s apart, against the stand-in
 * SQL Server of MsSqlLockWaitJobTest: 600 latch waits taking 3000 ms in all in the interval.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlLatchJobTest {

	private static Object[][] latches(int waits, int ms) {
		return new Object[][] {{"SQLServer:Latches", "Latch Waits/sec", "", waits},
				{"SQLServer:Latches", "Total Latch Wait Time (ms)", "", ms}};
	}

	@Test
	void theLatchWaitTimeIsInSecondsPerSecond(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		Object[][][] rows = {latches(600, 10000)};
		tds.answer = sql -> sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("@@version") ? new Object[][] {{"Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)"}}
				: sql.contains("compatibility_level") ? new Object[][] {{150}}
				: sql.contains("Latch") ? rows[0] : null;
		DriverManager.registerDriver(tds);
		try {
			String[] args = Arrays.copyOf(MsSqlLockWaitJobTest.args(), 12);
			System.arraycopy(new String[] {"-instance", "default", "-usePerfmon", "false"}, 0, args, 8, 4);
			MsSqlLatchTest test = new MsSqlLatchTest(args);
			JbJPAJobTest.poll(test);
			rows[0] = latches(1200, 13000);
			test.timeSinceLastTest = 300;
			JbJPAJobTest.poll(test);
			// latch waits/s, wait time (s/s)
			assertEquals(Arrays.asList(2.0, 0.01), test.measures);
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
