package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HanaDiskUsageTest over two polls against a stand-in SAP HANA (the JDBC stand-in of
 * Db2DPFBackupJobTest, taking jdbc:sap URLs): host hana1 with two disks that both grow between
 * the polls.
 */
public class HanaDiskUsageJobTest {

	/** Db2DPFBackupJobTest.Db2 for jdbc:sap URLs; its result sets also answer getInt. */
	static class Hana extends Db2DPFBackupJobTest.Db2 {
		public boolean acceptsURL(String url) { return url.startsWith("jdbc:sap:"); }

		Object proxy(Class type, Object[][] rows, int[] at) {
			Object o = super.proxy(type, rows, at);
			if (type != ResultSet.class) {
				return o;
			}
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, (p, m, a) ->
					m.getName().equals("getInt") ? ((Number)rows[at[0]][(Integer)a[0] - 1]).intValue() : m.invoke(o, a));
		}

		/** Answers the host lookup of ConnectionManager.collectHanaHostDetails (host hana1) and then answer. */
		static Hana of(java.util.function.Function<String, Object[][]> answer) {
			Hana hana = new Hana();
			hana.answer = sql -> sql.contains("M_CONNECTIONS") ? new Object[][] {{}, {"hana1"}}
					: sql.contains("m_services") ? new Object[][] {{}, {30013}} : answer.apply(sql);
			return hana;
		}
	}

	private static final long MB = 1048576L;

	private static Object[] disk(String path, long totalMb, long usedMb) {
		return new Object[] {"1", "1", "hana1", path, "", "DATA", totalMb * MB, usedMb, totalMb - usedMb, usedMb * MB};
	}

	@Test
	void eachDiskGrowsAgainstItsOwnPreviousSample(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Object[][][] disks = {{{}, disk("/hana/data", 1000, 100), disk("/hana/log", 2000, 200)}};
		Hana hana = Hana.of(sql -> sql.contains("m_disks") ? disks[0] : null);
		DriverManager.registerDriver(hana);
		try {
			HanaDiskUsageTest test = new HanaDiskUsageTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-rptName", "hana", "-user", "u", "-password", "p"});
			JbJPAJobTest.poll(test);

			disks[0] = new Object[][] {{}, disk("/hana/data", 1000, 130), disk("/hana/log", 2000, 260)};
			test.timeSinceLastTest = 15;
			Hashtable m = JbJPAJobTest.poll(test);
			// total MB, free MB, free percent, used MB growth per unit of time
			assertEquals(Arrays.asList(1000.0, 870.0, 87.0, 2.0), m.get("/hana/data:DATA"), m.toString());
			assertEquals(Arrays.asList(2000.0, 1740.0, 87.0, 4.0), m.get("/hana/log:DATA"), m.toString());
		} finally {
			DriverManager.deregisterDriver(hana);
		}
	}
}
