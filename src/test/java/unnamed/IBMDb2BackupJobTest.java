package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMDb2BackupTest over several runs against the stand-in DB2 of Db2DPFBackupJobTest, which
 * refuses a history query ending in a bare "end_time >" as DB2 does. The first run of a database
 * only records the END_TIME of its newest backup; later runs count the backups since then.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2BackupJobTest {

	private static Object[] backup(String end, int seconds, String sqlCode) {
		return new Object[] {"0", "1", "2024-01-01 10:00:00", end, end.replaceAll("[- :]", ""), seconds, "b", null,
				"1", "TS", "B", "F", "D", "/bk", "D", sqlCode, null, null};
	}

	private static Hashtable run(IBMDb2BackupTest test, Db2DPFBackupJobTest.Db2 db2, Object[][] databases,
			Function<String, Object[][]> history) {
		db2.answer = sql -> sql.startsWith("SELECT DB_NAME") ? databases
				: sql.matches(".*>\\s*order by.*") ? null : history.apply(sql);
		return JbJPAJobTest.poll(test);
	}

	private static IBMDb2BackupTest backupTest() throws Exception {
		return new IBMDb2BackupTest(new String[] {"-host", "127.0.0.1", "-port",
				String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
	}

	@Test
	void backupsOfADatabaseWithNoEarlierBackupAreCountedAtTheNextRun(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		DriverManager.registerDriver(db2);
		try {
			IBMDb2BackupTest test = backupTest();
			Object[][] sample = {{}, {"SAMPLE"}};
			run(test, db2, sample, sql -> new Object[][] {{}});
			// newest first: a failed backup, then a successful one whose SQLCODE is null
			Hashtable m = run(test, db2, sample, sql -> new Object[][] {{}, backup("2024-01-01 11:00:00", 60, "-2000"),
					backup("2024-01-01 10:02:00", 120, null)});
			assertEquals(Arrays.asList(2.0, 1.0, 1.0, 2.0), m.get("SAMPLE"), m.toString());
			assertEquals(Arrays.asList(2.0, 1.0, 1.0, -5.0), m.get("Summary"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}

	@Test
	void aDatabaseWithNoNewBackupKeepsItsWatermark(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		DriverManager.registerDriver(db2);
		try {
			IBMDb2BackupTest test = backupTest();
			Object[][] both = {{}, {"SAMPLE"}, {"OTHER"}};
			run(test, db2, both, sql -> new Object[][] {{}, {"20240101100000"}});
			// SAMPLE has a backup since the first run, OTHER (asked second) none
			int[] asked = {0};
			run(test, db2, both, sql -> asked[0]++ == 0 ? new Object[][] {{}, backup("2024-01-02 10:00:00", 60, "0")}
					: new Object[][] {{}});
			// then OTHER has one
			Hashtable m = run(test, db2, both, sql -> sql.contains(">20240101100000") ? new Object[][] {{},
					backup("2024-01-03 10:00:00", 180, "0")} : sql.contains("FETCH FIRST") ? new Object[][] {{},
					{"20240103100000"}} : new Object[][] {{}});
			assertEquals(Arrays.asList(1.0, 1.0, 0.0, 3.0), m.get("OTHER"), m.toString());
			assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0), m.get("SAMPLE"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
