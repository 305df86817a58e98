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
 * IBMDb2PoolTest over two runs against the stand-in DB2 of Db2DPFBackupJobTest: database SAMPLE
 * in both runs (80 logical and 20 physical data reads, 5 catalog cache inserts over 100 lookups
 * between them), then database NEWDB first seen in the second run, after SAMPLE.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2PoolJobTest {

	private static final Object[] COLUMNS = {"DB_NAME", "POOL_DATA_P_READS", "POOL_INDEX_P_READS", "POOL_DATA_L_READS",
			"POOL_INDEX_L_READS", "CAT_CACHE_INSERTS", "CAT_CACHE_LOOKUPS", "POOL_ASYNC_DATA_READS",
			"POOL_ASYNC_INDEX_READS", "POOL_LSN_GAP_CLNS", "POOL_DRTY_PG_STEAL_CLNS", "POOL_DRTY_PG_THRSH_CLNS",
			"PKG_CACHE_INSERTS", "PKG_CACHE_LOOKUPS"};

	@Test
	void aDatabaseNewInTheSecondRunHasNoRatiosOfItsOwn(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		Object[][][] pools = {{COLUMNS, {"SAMPLE", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}}};
		db2.answer = sql -> pools[0];
		DriverManager.registerDriver(db2);
		try {
			IBMDb2PoolTest test = new IBMDb2PoolTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			JbJPAJobTest.poll(test);

			pools[0] = new Object[][] {COLUMNS, {"SAMPLE", 20, 0, 80, 0, 5, 100, 0, 0, 0, 0, 0, 0, 0},
					{"NEWDB", 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7}};
			Hashtable m = JbJPAJobTest.poll(test);
			assertEquals(Arrays.asList(80.0, 80.0, 100.0, 0.0, 0.0, 0.0, 0.0, 95.0, 100.0), m.get("SAMPLE"), m.toString());
			assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0), m.get("NEWDB"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
