package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.function.Function;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Db2DPFBackupTest over two runs against a stand-in DB2 (a JDBC driver answering each query from
 * rows): a database of two partitions with no backup at the first run, then one successful backup
 * on partition 0 and one failed backup on partition 1.
 */
public class Db2DPFBackupJobTest {

	/**
	 * JDBC stand-in for jdbc:db2 URLs; answer gives each query's rows (null: the query is refused),
	 * the first row naming the columns (empty when they are read by position).
	 */
	static class Db2 implements Driver {
		Function<String, Object[][]> answer;

		public Connection connect(String url, Properties info) {
			return acceptsURL(url) ? (Connection)proxy(Connection.class, null, null) : null;
		}

		Object proxy(Class type, Object[][] rows, int[] at) {
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, (p, m, a) -> {
				switch (m.getName()) {
				case "createStatement": return proxy(java.sql.Statement.class, null, null);
				case "executeQuery":
					Object[][] r = answer.apply((String)a[0]);
					if (r == null) throw new SQLException("syntax error: " + a[0]);
					return proxy(java.sql.ResultSet.class, r, new int[] {0});
				case "next": return ++at[0] < rows.length;
				case "getString": case "getDouble":
					int col = a[0] instanceof String ? Arrays.asList(rows[0]).indexOf(a[0]) : (Integer)a[0] - 1;
					Object v = rows[at[0]][col];
					return m.getName().equals("getDouble") ? ((Number)v).doubleValue() : v == null ? null : v.toString();
				default: return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}
			});
		}

		public boolean acceptsURL(String url) { return url.startsWith("jdbc:db2:"); }
		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
		public int getMajorVersion() { return 1; }
		public int getMinorVersion() { return 0; }
		public boolean jdbcCompliant() { return false; }
		public Logger getParentLogger() { return null; }
	}

	@Test
	void backupsOfAPartitionedDatabaseWithNoEarlierBackupAreCountedOnce(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2 db2 = new Db2();
		Object[][] partitions = {{}, {"SAMPLE", "0"}, {"SAMPLE", "1"}};
		Object[][][] history = {{{}}};
		db2.answer = sql -> sql.contains("DBPARTITIONNUM FROM table") ? partitions
				: sql.matches(".*>\\s*order by.*") ? null
				: sql.contains("FETCH FIRST 1 ROWS") ? new Object[][] {{}} : history[0];
		DriverManager.registerDriver(db2);
		try {
			Db2DPFBackupTest test = new Db2DPFBackupTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			history[0] = new Object[][] {{},
					{"0", "1", "2024-01-01 10:00:00", "2024-01-01 10:02:00", "20240101100200", 120, "b1", null, "1", "TS",
							"B", "F", "D", "/bk", "D", null, null, null},
					{"1", "2", "2024-01-01 11:00:00", "2024-01-01 11:01:00", "20240101110100", 60, "b2", null, "1", "TS",
							"B", "F", "D", "/bk", "D", "-2000", null, "58031"}};
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			Hashtable m = test.descMeasures;
			assertEquals(Arrays.asList(1.0, 1.0, 0.0, 2.0), m.get("SAMPLE_0"), m.toString());
			assertEquals(Arrays.asList(1.0, 0.0, 1.0, 0.0), m.get("SAMPLE_1"), m.toString());
			assertEquals(Arrays.asList(2.0, 1.0, 1.0, -5.0), m.get("Summary"), m.toString());
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
