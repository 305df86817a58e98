package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlLockWaitTest against a stand-in SQL Server (a JDBC driver for jdbc:jtds URLs answering each
 * query from rows): sessions waiting on locks, one of them in a key-range mode.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlLockWaitJobTest {

	/**
	 * Db2DPFBackupJobTest.Db2 for jdbc:jtds URLs; answer gives each query's rows, read by position
	 * with no row naming the columns (null: the query is refused), also through prepared statements,
	 * execute and the result set's metadata.
	 */
	static class Tds extends Db2DPFBackupJobTest.Db2 {
		/** The connection that Db2's connect hands out. */
		Object proxy(Class type, Object[][] rows, int[] at) {
			return answering(type, null, rows);
		}

		private Object[][] rows(String sql) throws SQLException {
			Object[][] r = answer.apply(sql);
			if (r == null) throw new SQLException("refused: " + sql);
			return r;
		}

		private Object answering(Class type, String sql, Object[][] rows) {
			int[] at = {-1};
			Object[] last = {null};
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, (p, m, a) -> {
				switch (m.getName()) {
				case "createStatement": return answering(Statement.class, null, null);
				case "prepareStatement": return answering(PreparedStatement.class, (String)a[0], null);
				case "executeQuery": return answering(ResultSet.class, null, rows(a == null ? sql : (String)a[0]));
				case "execute": last[0] = answering(ResultSet.class, null, rows(a == null ? sql : (String)a[0])); return true;
				case "getResultSet": return last[0];
				case "executeUpdate": rows(a == null ? sql : (String)a[0]); return 0;
				case "getMetaData": return answering(ResultSetMetaData.class, null, rows);
				case "getColumnCount": return rows.length == 0 ? 0 : rows[0].length;
				case "next": return ++at[0] < rows.length;
				case "getString": case "getDouble": case "getInt": case "getLong": case "getObject":
					Object v = rows[at[0]][(Integer)a[0] - 1];
					if (m.getName().equals("getString")) return v == null ? null : v.toString();
					if (m.getName().equals("getObject")) return v;
					double d = v == null ? 0 : Double.parseDouble(v.toString());
					return m.getReturnType() == double.class ? (Object)d : m.getReturnType() == int.class ? (Object)(int)d : (Object)(long)d;
				default:
					Class rt = m.getReturnType();
					return rt == boolean.class ? Boolean.FALSE : rt == int.class ? (Object)0 : rt == long.class ? (Object)0L : null;
				}
			});
		}

		public boolean acceptsURL(String url) { return url.startsWith("jdbc:jtds:"); }
	}

	/** The arguments of a SQL Server test on a free local port (default instance). */
	static String[] args() throws Exception {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(MySqlDbUsaTestTest.freePort()),
				"-rptName", "sql", "-user", "sa", "-password", "p"};
	}

	/** A session waiting mode on a lock held by session 52, for ms milliseconds. */
	private static Object[] waiter(String session, String mode, int ms) {
		return new Object[] {session, "app1", "prog", "ODBC", "dom\\u", "dom", "u", "sales", "KEY", mode, "WAIT",
				"TRANSACTION", ms, "52", "app2", "prog", "ODBC", "dom\\v", "dom", "v", "update t set a=1"};
	}

	/** Polls a new MsSqlLockWaitTest against a stand-in answering the lock query with locks. */
	private static Hashtable poll(Path dir, Object[][] locks) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Tds tds = new Tds();
		tds.answer = sql -> sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("dm_tran_locks") ? locks : null;
		DriverManager.registerDriver(tds);
		try {
			return JbJPAJobTest.poll(new MsSqlLockWaitTest(args()));
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}

	@Test
	void aKeyRangeLockWaitLeavesTheOtherModesMeasured(@TempDir Path dir) throws Exception {
		Hashtable m = poll(dir, new Object[][] {waiter("61", "X", 2000), waiter("62", "RangeS-U", 1000)});
		assertEquals(Arrays.asList(1.0, 2.0), m.get("Exclusive"), m.toString());
		assertEquals(Arrays.asList(0.0, 0.0), m.get("Shared"), m.toString());
	}

	@Test
	void theAverageWaitIsInSeconds(@TempDir Path dir) throws Exception {
		Hashtable m = poll(dir, new Object[][] {waiter("61", "X", 2000), waiter("62", "X", 3000)});
		assertEquals(Arrays.asList(2.0, 2.5), m.get("Exclusive"), m.toString());
	}

	@Test
	void aVersionCheckThatFoundNoServerIsTriedAgain(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Tds tds = new Tds();
		boolean[] up = {false};
		tds.answer = sql -> !up[0] ? null : sql.contains("SERVERPROPERTY") ? new Object[][] {{"15.0.2000.5"}}
				: sql.contains("dm_tran_locks") ? new Object[][] {waiter("61", "S", 1000)} : null;
		DriverManager.registerDriver(tds);
		try {
			MsSqlLockWaitTest test = new MsSqlLockWaitTest(args());
			assertTrue(JbJPAJobTest.poll(test).isEmpty());
			up[0] = true;
			Hashtable m = JbJPAJobTest.poll(test);
			assertEquals(Arrays.asList(1.0, 1.0), m.get("Shared"), m.toString());
		} finally {
			DriverManager.deregisterDriver(tds);
		}
	}
}
