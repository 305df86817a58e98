package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MySqlDbUsaTest run from its main against a MariaDB of its own holding a database with one
 * table of 5000 rows: the size it prints for that database is the one information_schema reports.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySqlDbUsaTestTest {

	@Test
	void mainPrintsTheSchemaSizeTheServerReports(@TempDir Path dir) throws Exception {
		int port = freePort();
		Process server = startMariaDb(dir, port);
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		PrintStream out = System.out;
		try {
			Connection conn = connectAsRoot("jdbc:mysql://127.0.0.1:" + port + "/?useSSL=false&serverTimezone=UTC");
			double expected;
			try (Statement st = conn.createStatement()) {
				st.execute("CREATE DATABASE sizedb");
				st.execute("CREATE TABLE sizedb.t (id INT PRIMARY KEY, pad CHAR(200))");
				st.execute("INSERT INTO sizedb.t SELECT seq, REPEAT('x', 200) FROM sizedb.seq_1_to_5000");
				st.execute("ANALYZE TABLE sizedb.t");
				PreparedStatement ps = conn.prepareStatement("SELECT SUM(data_length + index_length) / 1024 / 1024"
						+ " FROM information_schema.TABLES WHERE table_schema = ?");
				ps.setString(1, "sizedb");
				ResultSet rs = ps.executeQuery();
				rs.next();
				expected = rs.getDouble(1);
			} finally {
				conn.close();
			}

			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			MySqlDbUsaTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-userName", "root",
					"-password", "none", "-db", "none"});
			System.setOut(out);
			System.out.println(printed);

			Matcher m = Pattern.compile("DESCRIPTOR : sizedb\\s+MEASURES\\s+: \\[([^\\]]+)\\]").matcher(printed.toString());
			assertTrue(m.find(), printed.toString());
			assertTrue(expected > 1, "5000 rows of 200 bytes take more than 1 MB: " + expected);
			assertEquals(expected, Double.parseDouble(m.group(1)));
		} finally {
			System.setOut(out);
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	void aSchemaOfViewsOnlyIsReportedAsZeroWithTheOthers(@TempDir Path dir) throws Exception {
		int port = freePort();
		Process server = startMariaDb(dir, port);
		try {
			try (Connection conn = connectAsRoot("jdbc:mysql://127.0.0.1:" + port + "/?useSSL=false&serverTimezone=UTC");
					Statement st = conn.createStatement()) {
				st.execute("CREATE DATABASE aaviews");
				st.execute("CREATE VIEW aaviews.v AS SELECT 1 AS one");
			}
			String printed = HttpTestJobTest.runFromMain(dir, "unnamed.MySqlDbUsaTest", "-host", "127.0.0.1", "-port",
					String.valueOf(port), "-userName", "root", "-password", "none", "-db", "none");
			assertTrue(printed.matches("(?s).*DESCRIPTOR : aaviews\\s+MEASURES\\s+: \\[0.0\\].*"), printed);
			assertTrue(printed.contains("DESCRIPTOR : mysql"), printed);
		} finally {
			server.destroy();
			server.waitFor();
		}
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts a MariaDB of its own, its files in dir, on port of 127.0.0.1, with the server options given; root has no password. */
	public static Process startMariaDb(Path dir, int port, String... options) throws Exception {
		Path data = dir.resolve("data");
		Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + data, "--user=root",
				"--auth-root-authentication-method=normal").redirectErrorStream(true)
				.redirectOutput(dir.resolve("install.out").toFile()).start();
		assertEquals(0, install.waitFor());
		List<String> command = new ArrayList<>(List.of("/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + data, "--port=" + port,
				"--bind-address=127.0.0.1", "--socket=" + dir.resolve("sock"), "--pid-file=" + dir.resolve("pid"), "--user=root"));
		command.addAll(List.of(options));
		return new ProcessBuilder(command)
				.redirectErrorStream(true).redirectOutput(dir.resolve("server.out").toFile()).start();
	}

	/** Root's connection to url, waiting up to 30 seconds for a server just started. */
	public static Connection connectAsRoot(String url) throws Exception {
		Connection conn = null;
		for (long end = System.currentTimeMillis() + 30000; conn == null; Thread.sleep(200)) {
			try {
				conn = DriverManager.getConnection(url, "root", "");
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
		return conn;
	}
}
