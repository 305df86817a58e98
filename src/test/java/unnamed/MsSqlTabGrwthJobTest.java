package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlTabGrwthTest over three runs against the stand-in SQL Server of MsSqlLockWaitJobTest: one
 * database, named with a double underscore, holding one large table.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlTabGrwthJobTest {

	@Test
	void aDatabaseNamedWithADoubleUnderscoreKeepsItsName(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		tds.answer = sql -> sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("sysdatabases") ? new Object[][] {{"app__prod"}}
				: sql.startsWith("use [") ? new Object[][] {}
				: sql.contains("sys.allocation_units") ? new Object[][] {{"orders", 1000000, 6000, 5900, 100}}
				: null;
		DriverManager.registerDriver(tds);
		try {
			MsSqlTabGrwthTest test = new MsSqlTabGrwthTest(MsSqlLockWaitJobTest.args());
			JbJPAJobTest.poll(test);
			JbJPAJobTest.poll(test);
			Hashtable m = JbJPAJobTest.poll(test);
			assertEquals(new TreeSet(Arrays.asList("Summary", "app__prod")), new TreeSet(m.keySet()), m.toString());
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
