package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Db2DPFLocksTest over two runs against the stand-in DB2 of Db2DPFBackupJobTest: partition 0 in
 * both runs, 4 more lock waits and 200 ms more lock wait time in the second; partition 1 first seen
 * in the second run.
 */
public class Db2DPFLocksJobTest {

	private static final Object[] COLUMNS = {"DBPARTITIONNUM", "DB_NAME", "LOCKS_HELD", "LOCK_ESCALS", "X_LOCK_ESCALS",
			"LOCK_TIMEOUTS", "LOCK_WAITS", "LOCK_WAIT_TIME", "LOCKS_WAITING", "APPLS_CUR_CONS", "DEADLOCKS"};

	@Test
	void averageLockWaitIsWaitTimePerWaitAndANewPartitionHasNoDeltas(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		Object[][][] locks = {{COLUMNS, {"0", "SAMPLE", 10, 1, 0, 0, 10, 1000, 1, 4, 0}}};
		db2.answer = sql -> sql.contains("env_get_inst_info") ? new Object[][] {{}, {"DB2 v10.5.0.5"}} : locks[0];
		DriverManager.registerDriver(db2);
		try {
			Db2DPFLocksTest test = new Db2DPFLocksTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			test.egPrint = false;
			test.timeSinceLastTest = 2;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			locks[0] = new Object[][] {COLUMNS, {"0", "SAMPLE", 12, 2, 1, 1, 14, 1200, 3, 12, 1},
					{"1", "SAMPLE", 5, 3, 3, 3, 3, 300, 3, 3, 3}};
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			Hashtable m = test.descMeasures;
			// deadlocks, exclusive escalations, locks held, timeouts, escalations, % waiting, waits/s, avg wait
			assertEquals(Arrays.asList(1.0, 1.0, 12.0, 1.0, 1.0, 25.0, 2.0, 50.0), m.get("SAMPLE_0"), m.toString());
			assertEquals(Arrays.asList(-5.0, -5.0, 5.0, -5.0, -5.0, -5.0, -5.0, -5.0), m.get("SAMPLE_1"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
