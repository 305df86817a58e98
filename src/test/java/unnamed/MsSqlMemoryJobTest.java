package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlMemoryTest configured without an instance parameter, read through the DMV (no Perfmon),
 * against the stand-in SQL Server of MsSqlLockWaitJobTest.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlMemoryJobTest {

	@Test
	void aTestWithNoInstanceParameterReadsTheDefaultInstance(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		tds.answer = sql -> sql.contains("productlevel") ? new Object[][] {{"15.0.2000.5", "RTM"}}
				: sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("compatibility_level") ? new Object[][] {{150}}
				: sql.contains("@@version") ? new Object[][] {{"Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)"}}
				: sql.contains("Memory Manager") ? new Object[][] {
						{"SQLServer:Memory Manager", "Total Server Memory (KB)", "", 2048},
						{"SQLServer:Memory Manager", "Memory Grants Pending", "", 3}}
				: sql.contains("dm_exec_query_memory_grants") ? new Object[][] {}
				: null;
		DriverManager.registerDriver(tds);
		try {
			String[] args = Arrays.copyOf(MsSqlLockWaitJobTest.args(), 10);
			args[8] = "-usePerfmon";
			args[9] = "false";
			MsSqlMemoryTest test = new MsSqlMemoryTest(args);
			JbJPAJobTest.poll(test);
			// total server memory (MB) ... memory grants pending
			assertEquals(Arrays.asList(2.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, 3.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
