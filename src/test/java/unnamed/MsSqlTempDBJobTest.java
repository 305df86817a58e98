package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlTempDBTest against the stand-in SQL Server of MsSqlLockWaitJobTest: a 10 MB tempdb, 1 MB of it
 * used, in one data file that may not grow (max_size 0).
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlTempDBJobTest {

	@Test
	void aDataFileThatMayNotGrowIsItsOwnLimit(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		tds.answer = sql -> sql.contains("productlevel") ? new Object[][] {{"15.0.2000.5", "RTM"}}
				: sql.contains("compatibility_level") ? new Object[][] {{150}}
				: sql.contains("@@version") ? new Object[][] {{"Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)"}}
				: sql.contains("dm_db_file_space_usage") ? new Object[][] {{1024, 0, 0, 9216, 0}}
				: sql.startsWith("USE") ? new Object[][] {}
				: sql.contains("sys.database_files") ? new Object[][] {{"tempdev", "C:\\data\\tempdb.mdf", 1.0}}
				: sql.contains("dm_os_volume_stats") ? new Object[][] {{"C:\\", "tempdb", 10, null, null, null, "no", 0, "C:\\data\\tempdb.mdf"}}
				: null;
		DriverManager.registerDriver(tds);
		try {
			MsSqlTempDBTest test = new MsSqlTempDBTest(MsSqlLockWaitJobTest.args());
			JbJPAJobTest.poll(test);
			// size, user objects, internal objects, version store, mixed extents, free (MB), used %,
			// then max size, free of the max (MB), used % of the max, growth
			assertEquals(Arrays.asList(10.0, 1.0, 0.0, 0.0, 0.0, 9.0, 10.0, 10.0, 9.0, 10.0, 0.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
