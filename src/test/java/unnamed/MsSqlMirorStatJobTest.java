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
 * MsSqlMirorStatTest against the stand-in SQL Server of MsSqlLockWaitJobTest: two mirrored
 * databases, the second of them unsynchronized.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlMirorStatJobTest {

	@Test
	void anUnsynchronizedDatabaseDoesNotTakeThePreviousDatabasesState(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MsSqlLockWaitJobTest.Tds tds = new MsSqlLockWaitJobTest.Tds();
		tds.answer = sql -> sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("database_mirroring") ? new Object[][] {
						{"sales", "SYNCHRONIZED", "PRINCIPAL", null},
						{"hr", "UNSYNCHRONIZED", "PRINCIPAL", null}}
				: null;
		DriverManager.registerDriver(tds);
		try {
			Hashtable m = JbJPAJobTest.poll(new MsSqlMirorStatTest(MsSqlLockWaitJobTest.args()));
			// mirroring state, role, witness state
			assertEquals(Arrays.asList(0.0, 1.0, 0.0), m.get("sales"), m.toString());
			assertEquals(Arrays.asList(-5.0, 1.0, 0.0), m.get("hr"), m.toString());
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
