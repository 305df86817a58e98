package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MySQLInDbEngTest against a stand-in MySQL 8.0 (MySQLCluKeyBuffJobTest's) with a buffer pool of
 * 8192 pages of 16 KB (128 MB): 7000 pages free, 1100 holding data, 92 for other uses.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySQLInDbEngJobTest {

	@Test
	void theOtherPagesAreShownInMegabytes(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MySQLCluKeyBuffJobTest.MySql mysql = new MySQLCluKeyBuffJobTest.MySql();
		mysql.port = MySqlDbUsaTestTest.freePort();
		mysql.answer = sql -> sql.equals("show global status") ? new Object[][] {{}, {"Innodb_buffer_pool_pages_total", "8192"},
				{"Innodb_page_size", "16384"}, {"Innodb_buffer_pool_pages_free", "7000"}, {"Innodb_buffer_pool_pages_data", "1100"}} : null;
		DriverManager.registerDriver(mysql);
		try {
			ArrayList measures = MariaJobTest.poll(new MySQLInDbEngTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(mysql.port), "-db", "mysql", "-username", "u", "-password", "p"}));
			assertEquals(128.0, (Double)measures.get(0), 1e-9, "total: " + measures);
			assertEquals(92 * 16384 / 1048576.0, (Double)measures.get(10), 1e-9, "other: " + measures);
			assertEquals((Double)measures.get(8) + 92 * 16384 / 1048576.0, (Double)measures.get(7), 1e-9, "data, additional and other: " + measures);
		} finally {
			DriverManager.deregisterDriver(mysql);
		}
	}
}
