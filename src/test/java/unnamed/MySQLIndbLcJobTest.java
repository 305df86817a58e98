package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MySQLIndbLcTest over three runs against a stand-in MySQL 8.0 (MySQLCluKeyBuffJobTest's) whose
 * global status gives the row lock counters.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySQLIndbLcJobTest {

	@Test
	void theAverageLockWaitIsTheLockTimeOverTheWaitsAndZeroWithoutNewWaits(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MySQLCluKeyBuffJobTest.MySql mysql = new MySQLCluKeyBuffJobTest.MySql();
		mysql.port = MySqlDbUsaTestTest.freePort();
		String[] waitsAndTime = {"10", "100"};
		mysql.answer = sql -> sql.equals("show global status") ? new Object[][] {{}, {"Innodb_row_lock_waits", waitsAndTime[0]},
				{"Innodb_row_lock_current_waits", "0"}, {"Innodb_row_lock_time", waitsAndTime[1]}} : null;
		DriverManager.registerDriver(mysql);
		try {
			MySQLIndbLcTest test = new MySQLIndbLcTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(mysql.port),
					"-db", "mysql", "-username", "u", "-password", "p"});
			test.measurePeriod = 0;
			MariaJobTest.poll(test);
			waitsAndTime[0] = "12";
			waitsAndTime[1] = "160";
			assertEquals(30.0, MariaJobTest.poll(test).get(3), "60 ms of lock time over 2 new waits");
			assertEquals(0.0, MariaJobTest.poll(test).get(3), "no new waits");
		} finally {
			DriverManager.deregisterDriver(mysql);
		}
	}
}
