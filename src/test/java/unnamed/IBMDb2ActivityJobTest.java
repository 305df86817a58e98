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
 * IBMDb2ActivityTest over two runs against the stand-in DB2 of Db2DPFBackupJobTest: the snapshot
 * lists SAMPLE, then SAMPLE followed by a database it did not list before.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2ActivityJobTest {

	private static final Object[] COLUMNS = {"DB_NAME", "DYNAMIC_SQL_STMTS", "SELECT_SQL_STMTS", "UID_SQL_STMTS",
			"FAILED_SQL_STMTS", "STATIC_SQL_STMTS", "DDL_SQL_STMTS"};

	@Test
	void aDatabaseNewInTheSecondRunHasNoRatesOfItsOwnYet(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		Object[][][] snapshot = {{COLUMNS, {"SAMPLE", 100, 50, 10, 2, 100, 5}}};
		db2.answer = sql -> snapshot[0];
		DriverManager.registerDriver(db2);
		try {
			IBMDb2ActivityTest test = new IBMDb2ActivityTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			test.timeSinceLastTest = 10;
			JbJPAJobTest.poll(test);

			snapshot[0] = new Object[][] {COLUMNS, {"SAMPLE", 700, 350, 60, 12, 500, 25}, {"OTHER", 9000, 900, 90, 9, 900, 9}};
			Hashtable m = JbJPAJobTest.poll(test);
			// 600 dynamic, 300 select, 50 UID and 10 failed over 10; 10, 20 and 50 of 1000 statements
			assertEquals(Arrays.asList(60.0, 30.0, 5.0, 1.0, 1.0, 2.0, 5.0), m.get("SAMPLE"), m.toString());
			assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0), m.get("OTHER"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
