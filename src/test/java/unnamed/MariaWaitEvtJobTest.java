package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MariaWaitEvtTest polling a MariaDB of its own whose performance schema times only the reads and
 * writes of MyISAM data files, while a client of the test keeps its last such wait current.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MariaWaitEvtJobTest {

	@Test
	void aReadAfterTheFirstPollIsCountedWithItsWaitTime(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process server = MySqlDbUsaTestTest.startMariaDb(dir, port, "--performance-schema=ON");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String url = "jdbc:mysql://127.0.0.1:" + port + "/?serverTimezone=UTC";
		try (Connection client = MySqlDbUsaTestTest.connectAsRoot(url); Statement st = client.createStatement()) {
			st.execute("UPDATE performance_schema.setup_instruments SET ENABLED = 'NO', TIMED = 'NO'");
			st.execute("UPDATE performance_schema.setup_instruments SET ENABLED = 'YES', TIMED = 'YES' WHERE NAME = 'wait/io/file/myisam/dfile'");
			st.execute("UPDATE performance_schema.setup_consumers SET ENABLED = 'YES' WHERE NAME = 'events_waits_current'");
			st.execute("CREATE TABLE test.t (a INT) ENGINE = MyISAM");
			st.execute("INSERT INTO test.t VALUES (1)");
			st.executeQuery("SELECT * FROM test.t").close();

			MariaWaitEvtTest test = new MariaWaitEvtTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-user", "root", "-password", "none", "-database", "performance_schema"});
			JbJPAJobTest.poll(test);
			assertEquals(Arrays.asList(0.0, 0.0, 0.0), measures(test), "the read before the first poll is its baseline");

			st.executeQuery("SELECT * FROM test.t").close();
			double waited;
			try (Connection other = MySqlDbUsaTestTest.connectAsRoot(url);
					ResultSet rs = other.createStatement().executeQuery(
							"SELECT timer_wait FROM performance_schema.events_waits_current WHERE operation = 'read'")) {
				rs.next();
				waited = rs.getDouble(1);
			}
			JbJPAJobTest.poll(test);
			assertEquals(Arrays.asList(1.0, 1.0, waited), measures(test));
		} finally {
			server.destroy();
			server.waitFor();
		}
	}

	/** The events, the reads and the longest read's wait that test's last poll reported; null for none. */
	static List measures(MariaWaitEvtTest test) {
		return test.measures == null ? null : Arrays.asList(test.measures.get(0), test.measures.get(1), test.measures.get(3));
	}
}
