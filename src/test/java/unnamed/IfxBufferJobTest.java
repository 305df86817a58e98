package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IfxBufferTest over two runs against a stand-in Informix (the JDBC stand-in of
 * Db2DPFBackupJobTest, taking jdbc:informix-sqli URLs): 100 buffer reads of which 10 went to disk,
 * and 100 buffer writes of which 20 went to disk, in the interval.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IfxBufferJobTest {

	/** Db2DPFBackupJobTest.Db2 for jdbc:informix-sqli URLs; no connection while down is set. */
	static class Ifx extends Db2DPFBackupJobTest.Db2 {
		boolean down;

		public Connection connect(String url, Properties info) {
			return acceptsURL(url) && !down ? (Connection)proxy(Connection.class, null, null) : null;
		}

		public boolean acceptsURL(String url) { return url.startsWith("jdbc:informix-sqli:"); }
	}

	/** The arguments of an Informix test on a free local port. */
	static String[] args() throws Exception {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(MySqlDbUsaTestTest.freePort()),
				"-rptName", "ifx", "-instance", "ol_ifx", "-user", "informix", "-password", "p"};
	}

	private static Object[][] profile(int dskreads, int bufreads, int dskwrites, int bufwrites, int flushes,
			int lruwrites, int chunkwrites) {
		return new Object[][] {{}, {"dskreads", dskreads}, {"bufreads", bufreads}, {"dskwrites", dskwrites},
				{"bufwrites", bufwrites}, {"flushes", flushes}, {"fgwrites", 0}, {"lruwrites", lruwrites},
				{"chunkwrites", chunkwrites}};
	}

	@Test
	void cacheHitsAreTheBufferOperationsThatNeededNoDisk(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Ifx ifx = new Ifx();
		Object[][][] rows = {profile(100, 1000, 50, 500, 10, 20, 30)};
		ifx.answer = sql -> sql.contains("sysprofile") ? rows[0] : null;
		DriverManager.registerDriver(ifx);
		try {
			IfxBufferTest test = new IfxBufferTest(args());
			JbJPAJobTest.poll(test);

			rows[0] = profile(110, 1100, 70, 600, 16, 26, 42);
			test.timeSinceLastTest = 2;
			JbJPAJobTest.poll(test);
			// read hit %, write hit %, flushes/s, foreground writes/s, LRU writes/s, chunk writes/s
			assertEquals(Arrays.asList(90.0, 80.0, 3.0, 0.0, 3.0, 6.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(ifx);
		}
	}
}
