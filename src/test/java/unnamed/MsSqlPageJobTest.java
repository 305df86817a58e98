package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlPageTest configured without an instance parameter, against the stand-in SQL Server of
 * MsSqlLockWaitJobTest answering the Buffer Node counters of NUMA node 000.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlPageJobTest {

	@Test
	void aTestWithNoInstanceParameterReadsTheDefaultInstance(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		tds.answer = sql -> sql.contains("productlevel") ? new Object[][] {{"15.0.2000.5", "RTM"}}
				: sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("compatibility_level") ? new Object[][] {{150}}
				: sql.contains("@@version") ? new Object[][] {{"Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)"}}
				: sql.contains("Buffer Node") ? new Object[][] {
						{"SQLServer:Buffer Node", "Database pages", "000", 1000},
						{"SQLServer:Buffer Node", "Page life expectancy", "000", 300}}
				: null;
		DriverManager.registerDriver(tds);
		try {
			Hashtable m = JbJPAJobTest.poll(new MsSqlPageTest(MsSqlLockWaitJobTest.args()));
			// database, foreign, free pages, page life expectancy, stolen, target, total pages
			assertEquals(Arrays.asList(1000.0, -5.0, -5.0, 300.0, -5.0, -5.0, -5.0), m.get("000"), m.toString());
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
