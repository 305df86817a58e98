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
 * MySQLRpSlvStTest against a stand-in MySQL 8.0 master (MySQLCluKeyBuffJobTest's) that knows two
 * replicas, of which only the first has its binlog dump thread running.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySQLRpSlvStJobTest {

	@Test
	void eachReplicaGetsItsOwnRunningStatus(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MySQLCluKeyBuffJobTest.MySql mysql = new MySQLCluKeyBuffJobTest.MySql();
		mysql.port = MySqlDbUsaTestTest.freePort();
		mysql.answer = sql -> sql.equals("show master status") ? new Object[][] {{}, {"binlog.000001", "157"}}
				: sql.equals("show slave hosts") ? new Object[][] {{}, {"2", "replica1", "3306", "1"}, {"3", "replica2", "3306", "1"}}
				: sql.startsWith("SELECT SUBSTRING_INDEX(USER()") ? new Object[][] {{}, {"127.0.0.1", "master1", "3306"}}
				: sql.contains("'Binlog Dump'") ? new Object[][] {{"id", "USER", "HOST", "STATE"},
						{"5", "repl", "replica1.example:40000", "Source has sent all binlog to replica"}} : null;
		DriverManager.registerDriver(mysql);
		try {
			Hashtable m = JbJPAJobTest.poll(new MySQLRpSlvStTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(mysql.port), "-db", "mysql", "-username", "u", "-password", "p"}));
			assertEquals(Arrays.asList(1.0), m.get("master1/replica1"), m.toString());
			assertEquals(Arrays.asList(0.0), m.get("master1/replica2"), m.toString());
		} finally {
			DriverManager.deregisterDriver(mysql);
		}
	}
}
