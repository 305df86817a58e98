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
 * MsSqlTabSizeTest against the stand-in SQL Server of MsSqlLockWaitJobTest: two databases, the
 * first of which refuses its catalog views, the second holding one table over the threshold.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlTabSizeJobTest {

	@Test
	void aDatabaseThatRefusesItsCatalogLeavesTheOthersMeasured(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		String[] db = {""};
		tds.answer = sql -> {
			if (sql.startsWith("use [")) {
				db[0] = sql.substring(5, sql.length() - 1);
				return new Object[][] {};
			}
			return sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
					: sql.contains("sysdatabases") ? new Object[][] {{"locked"}, {"sales"}}
					: sql.contains("sys.allocation_units") && db[0].equals("sales")
							? new Object[][] {{"orders", 1000000, 6.0, 5.9, 0.1}} : null;
		};
		DriverManager.registerDriver(tds);
		try {
			Hashtable m = JbJPAJobTest.poll(new MsSqlTabSizeTest(MsSqlLockWaitJobTest.args()));
			// tables over the threshold
			assertEquals(Arrays.asList(1.0), m.get("sales"), m.toString());
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
