package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMDb2ServiceTest against the stand-in DB2 of Db2DPFBackupJobTest, which accepts the connection
 * and refuses the configured query.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2ServiceJobTest {

	@Test
	void aQueryTheDatabaseRefusesIsReportedAsFailed(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		db2.answer = sql -> null;
		DriverManager.registerDriver(db2);
		try {
			IBMDb2ServiceTest test = new IBMDb2ServiceTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE",
					"-additional_databases", "none", "-query", "SELECT NOSUCHCOLUMN FROM SYSIBM.SYSDUMMY1", "-mCount", "7"});
			Hashtable m = JbJPAJobTest.poll(test);
			ArrayList values = (ArrayList)m.get("SAMPLE");
			assertNotNull(values, m.toString());
			// query status, response time, connection status, network latency, result status, query time, rows
			assertEquals(0.0, values.get(0), m.toString());
			assertEquals(100.0, values.get(2), m.toString());
			assertTrue((Double)values.get(3) >= 0, m.toString());
			assertEquals(0.0, values.get(4), m.toString());
			assertEquals(-5.0, values.get(5), m.toString());
			assertEquals(0.0, values.get(6), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
