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
 * MsSqlQueryWaitTest against the stand-in SQL Server of MsSqlLockWaitJobTest: two suspended
 * requests waiting on LCK_M_X, one of them in an encrypted module whose text the server gives as
 * NULL.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlQueryWaitJobTest {

	@Test
	void aRequestWithNoQueryTextIsStillCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		tds.answer = sql -> sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("dm_exec_requests") ? new Object[][] {
						{"61", "u", "h/127.0.0.1", "app", "LCK_M_X", 1000, "7", "update t set a=1"},
						{"62", "u", "h/127.0.0.1", "app", "LCK_M_X", 3000, "8", null}}
				: null;
		DriverManager.registerDriver(tds);
		try {
			MsSqlQueryWaitTest test = new MsSqlQueryWaitTest(MsSqlLockWaitJobTest.args());
			Hashtable m = JbJPAJobTest.poll(test);
			// requests, average and longest wait (s)
			assertEquals(Arrays.asList(2.0, 2.0, 3.0), m.get("LCK_M_X"), m.toString());
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
