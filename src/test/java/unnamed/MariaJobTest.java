package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MariaDB tests, built from their arguments as the agent builds them and polled against a
 * MariaDB of their own on 127.0.0.1 with performance_schema on.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MariaJobTest {

	@TempDir
	static Path dir;
	static int port;
	static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		port = MySqlDbUsaTestTest.freePort();
		server = MySqlDbUsaTestTest.startMariaDb(dir, port, "--performance-schema=ON");
		try (Connection conn = root(); Statement st = conn.createStatement()) {
			st.execute("UPDATE performance_schema.setup_consumers SET enabled = 'YES' WHERE name LIKE 'events_stages%'");
			st.execute("UPDATE performance_schema.setup_instruments SET enabled = 'YES', timed = 'YES' WHERE name LIKE 'stage/%'");
		}
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	@BeforeEach
	void install() {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
	}

	static Connection root() throws Exception {
		return MySqlDbUsaTestTest.connectAsRoot("jdbc:mysql://127.0.0.1:" + port + "/?useSSL=false&serverTimezone=UTC");
	}

	static String[] args(int port, String user, String password) {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "maria" + port + user,
				"-database", "performance_schema", "-user", user, "-password", password, "-mCount", "7"};
	}

	/** One poll of test; its measures when it has no descriptors. */
	static ArrayList poll(GenericTest test) {
		test.measures = null;
		JbJPAJobTest.poll(test);
		return test.measures;
	}

	@Test
	void anOutageReportsConnectionAvailabilityZero() throws Exception {
		MariaSqlNetTest test = new MariaSqlNetTest(args(MySqlDbUsaTestTest.freePort(), "root", "none"));
		ArrayList measures = poll(test);
		assertEquals(0.0, measures.get(0));
		assertEquals(0.0, measures.get(4), "connection availability: " + measures);
	}

	@Test
	void aRunAfterAnOutageKeepsNoOldError() throws Exception {
		MariaSqlNetTest test = new MariaSqlNetTest(args(MySqlDbUsaTestTest.freePort(), "root", "none"));
		poll(test);
		assertEquals(1, test.availDDList.size());
		test.portNo = String.valueOf(port);
		assertEquals(100.0, poll(test).get(0));
		assertEquals(0, test.availDDList.size(), "errors of the run before: " + test.availDDList);
	}

	@Test
	void aSecondQueryCacheTestLeavesTheFirstItsCredentials() throws Exception {
		MariaQCacheTest first = new MariaQCacheTest(args(port, "root", "none"));
		new MariaQCacheTest(args(MySqlDbUsaTestTest.freePort(), "nobody", "secret"));
		ArrayList measures = poll(first);
		assertTrue(!measures.contains(-1.0), "-1 marks a failed fetch: " + measures);
	}

	@Test
	void aGrantListedAfterThePerformanceSchemaOneLeavesThePermission() throws Exception {
		try (Connection conn = root(); Statement st = conn.createStatement()) {
			st.execute("CREATE DATABASE grantsdb");
			st.execute("CREATE TABLE grantsdb.t (id INT)");
			st.execute("CREATE USER mon@localhost IDENTIFIED BY 'monpw'");
			st.execute("GRANT SELECT ON performance_schema.* TO mon@localhost");
			st.execute("GRANT SELECT ON grantsdb.t TO mon@localhost");
		}
		ArrayList measures = poll(new MariaRWLockTest(args(port, "mon", "monpw")));
		assertNotNull(measures, "no measures for a user granted SELECT on performance_schema");
		assertEquals(5, measures.size());
	}

	@Test
	void aSchemaOfViewsOnlyLeavesTheOtherSchemasReported() throws Exception {
		try (Connection conn = root(); Statement st = conn.createStatement()) {
			st.execute("CREATE DATABASE aaviews");
			st.execute("CREATE VIEW aaviews.v AS SELECT 1 AS one");
		}
		Hashtable measures = JbJPAJobTest.poll(new MariaDbUsaTest(args(port, "root", "none")));
		assertTrue(measures.containsKey("mysql"), "schemas reported: " + measures.keySet());
		assertEquals(0.0, ((ArrayList)measures.get("aaviews")).get(0));
	}

	@Test
	void theFirstActiveQueryTimeIsInSeconds() throws Exception {
		Thread sleeper = new Thread(() -> {
			try (Connection c = root(); Statement s = c.createStatement()) {
				s.execute("SELECT SLEEP(5)");
			} catch (Exception e) {
			}
		});
		sleeper.start();
		Thread.sleep(3000);
		ArrayList measures = poll(new MariaLongRunQryTest(args(port, "root", "none")));
		sleeper.join();
		double time = (Double)measures.get(1);
		assertTrue(time >= 2 && time <= 5, "time of the sleeping query: " + measures);
	}

	@Test
	void threadCountsAreTheChangeSinceTheRunBefore() throws Exception {
		MariaThreadsTest test = new MariaThreadsTest(args(port, "root", "none"));
		poll(test);
		try (Connection one = root(); Connection two = root()) {
			ArrayList measures = poll(test);
			assertNotNull(measures, "no thread measures");
			assertEquals(2.0, measures.get(2), "new foreground threads: " + measures);
			measures = poll(test);
			assertEquals(0.0, measures.get(2), "foreground threads new since the run before: " + measures);
		}
	}

	@Test
	void aStageIsShownAtTheTimeItRan() throws Exception {
		try (Connection conn = root(); Statement st = conn.createStatement()) {
			for (ResultSet rs = st.executeQuery("SHOW GLOBAL STATUS LIKE 'Uptime'"); rs.next()
					&& rs.getInt(2) < 20; rs = st.executeQuery("SHOW GLOBAL STATUS LIKE 'Uptime'")) {
				Thread.sleep(1000);
			}
		}
		MariaEvtStgTest test = new MariaEvtStgTest(args(port, "root", "none"));
		poll(test);
		ArrayList measures = poll(test);
		assertNotNull(measures, "no stage measures");
		assertTrue(test.runningDDList.size() > 0);
		String start = ((String)test.runningDDList.get(0)).split(java.util.regex.Pattern.quote(test.fieldSep))[3];
		long shown = new com.eg.EgDateInfo().egetUTCDate(start);
		assertTrue(Math.abs(System.currentTimeMillis() - shown) < 5000, "a stage running now shown at " + start);
	}
}
