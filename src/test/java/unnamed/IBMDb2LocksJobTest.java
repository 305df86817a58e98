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
 * IBMDb2LocksTest over two runs against the stand-in DB2 of Db2DPFBackupJobTest: database SAMPLE
 * in both runs, then database NEWDB first seen in the second run, after SAMPLE.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2LocksJobTest {

	private static final Object[] COLUMNS = {"DB_NAME", "LOCKS_HELD", "LOCK_ESCALS", "X_LOCK_ESCALS", "LOCK_TIMEOUTS",
			"LOCK_WAITS", "LOCK_WAIT_TIME", "LOCKS_WAITING", "APPLS_CUR_CONS", "DEADLOCKS"};

	@Test
	void aDatabaseNewInTheSecondRunHasNoChangesOfItsOwn(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		Object[][][] locks = {{COLUMNS, {"SAMPLE", 10, 1, 0, 0, 10, 1000, 1, 4, 0}}};
		db2.answer = sql -> locks[0];
		DriverManager.registerDriver(db2);
		try {
			IBMDb2LocksTest test = new IBMDb2LocksTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			test.timeSinceLastTest = 2;
			JbJPAJobTest.poll(test);

			locks[0] = new Object[][] {COLUMNS, {"SAMPLE", 12, 2, 1, 1, 14, 1200, 3, 12, 1},
					{"NEWDB", 5, 3, 3, 3, 3, 300, 3, 3, 3}};
			Hashtable m = JbJPAJobTest.poll(test);
			// deadlocks, exclusive escalations, locks held, timeouts, escalations, % waiting, waits/s, waits per wait time
			assertEquals(Arrays.asList(1.0, 1.0, 12.0, 1.0, 1.0, 25.0, 2.0, 0.02), m.get("SAMPLE"), m.toString());
			assertEquals(Arrays.asList(-5.0, -5.0, 5.0, -5.0, -5.0, -5.0, -5.0, -5.0), m.get("NEWDB"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
