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
 * IBMDb2DirectIOTest over two runs against the stand-in DB2 of Db2DPFBackupJobTest: the snapshot
 * lists SAMPLE, then SAMPLE followed by a database it did not list before.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2DirectIOJobTest {

	private static final Object[] COLUMNS = {"DB_NAME", "DIRECT_READS", "DIRECT_WRITES", "POOL_DATA_P_READS",
			"POOL_DATA_WRITES", "POOL_INDEX_P_READS", "POOL_INDEX_WRITES"};

	@Test
	void aDatabaseNewInTheSecondRunHasNoRatesOfItsOwnYet(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		Object[][][] snapshot = {{COLUMNS, {"SAMPLE", 100, 50, 10, 10, 10, 10}}};
		db2.answer = sql -> snapshot[0];
		DriverManager.registerDriver(db2);
		try {
			IBMDb2DirectIOTest test = new IBMDb2DirectIOTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			test.timeSinceLastTest = 10;
			JbJPAJobTest.poll(test);

			snapshot[0] = new Object[][] {COLUMNS, {"SAMPLE", 200, 100, 60, 60, 60, 60}, {"OTHER", 5000, 500, 50, 50, 50, 50}};
			Hashtable m = JbJPAJobTest.poll(test);
			// 100 direct reads, 50 direct writes and 200 buffer pool I/Os over 10
			assertEquals(Arrays.asList(10.0, 5.0, 20.0), m.get("SAMPLE"), m.toString());
			assertEquals(Arrays.asList(-5.0, -5.0, -5.0), m.get("OTHER"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
