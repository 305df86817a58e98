package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MySQLRpSlavTest over two runs against a stand-in MySQL 8.0 replica (MySQLCluKeyBuffJobTest's):
 * no master status, one slave status row, and its last heartbeat given as a date and time.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySQLRpSlavJobTest {

	@Test
	void aConnectingReplicaWithAHeartbeatTimeReportsItsStateAndChanges(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MySQLCluKeyBuffJobTest.MySql mysql = new MySQLCluKeyBuffJobTest.MySql();
		mysql.port = MySqlDbUsaTestTest.freePort();
		String[] slave = new String[38];
		Arrays.fill(slave, "");
		slave[0] = "Connecting to master";
		slave[10] = "Connecting";
		slave[32] = "0";
		String[] heartbeat = {"2024-01-01 10:00:00"};
		mysql.answer = sql -> sql.equals("show master status") ? new Object[][] {{}}
				: sql.equals("show slave status") ? new Object[][] {{}, slave}
				: sql.equals("show status") ? new Object[][] {{}, {"Slave_last_heartbeat", heartbeat[0]}} : null;
		DriverManager.registerDriver(mysql);
		try {
			MySQLRpSlavTest test = new MySQLRpSlavTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(mysql.port),
					"-db", "mysql", "-username", "u", "-password", "p"});
			assertEquals(Arrays.asList(3.0, 1.0, -5.0, 0.0, 0.0, -5.0, -5.0, -5.0), MariaJobTest.poll(test));
			heartbeat[0] = "2024-01-01 10:00:30";
			assertEquals(Arrays.asList(3.0, 1.0, 0.0, 0.0, 0.0, -5.0, 30.0, -5.0), MariaJobTest.poll(test),
					"lag unchanged at 0 and the heartbeat 30 s later");
		} finally {
			DriverManager.deregisterDriver(mysql);
		}
	}
}
