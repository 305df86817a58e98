package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMDb2AgentsTest over two runs against the stand-in DB2 of Db2DPFBackupJobTest; between them
 * every new agent was created on an empty pool.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2AgentsJobTest {

	private static final Object[] COLUMNS = {"AGENTS_REGISTERED", "AGENTS_WAITING_ON_TOKEN", "IDLE_AGENTS",
			"AGENTS_FROM_POOL", "AGENTS_CREATED_EMPTY_POOL", "AGENTS_STOLEN"};

	@Test
	void agentsCreatedOnlyOnAnEmptyPoolGiveAPoolHitOfZero(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		Object[][][] snapshot = {{COLUMNS, {20, 0, 5, 100, 10, 0}}};
		db2.answer = sql -> snapshot[0];
		DriverManager.registerDriver(db2);
		try {
			IBMDb2AgentsTest test = new IBMDb2AgentsTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			test.timeSinceLastTest = 10;
			JbJPAJobTest.poll(test);

			snapshot[0] = new Object[][] {COLUMNS, {20, 5, 5, 100, 30, 0}};
			JbJPAJobTest.poll(test);
			// 5 of 20 waiting on a token; none of the 20 new agents came from the pool
			assertEquals(Arrays.asList(20.0, 5.0, 25.0, 0.0, 0.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
