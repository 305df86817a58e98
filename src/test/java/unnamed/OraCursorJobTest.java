package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraCursorTest against a stand-in Oracle database (a JDBC driver answering each query from rows).
 */
public class OraCursorJobTest {

	/** HanaDiskUsageJobTest.Hana for jdbc:oracle URLs; a query that answer does not know gets no rows. */
	static class Ora extends HanaDiskUsageJobTest.Hana {
		public boolean acceptsURL(String url) { return url.startsWith("jdbc:oracle:"); }

		/** One poll of a test made with make on the database sid (own per test class: the checks of the database are kept by
		 * its name), which answers as given; the test. */
		static <T extends GenericTest> T poll(Function<String[], T> make, String sid, Function<String, Object[][]> answer) throws Exception {
			Ora ora = new Ora();
			ora.answer = sql -> { Object[][] r = answer.apply(sql); return r == null ? new Object[][] {{}} : r; };
			DriverManager.registerDriver(ora);
			try {
				T test = make.apply(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(MySqlDbUsaTestTest.freePort()),
						"-info", sid, "-user", "u", "-password", "p"});
				JbJPAJobTest.poll(test);
				return test;
			} finally {
				DriverManager.deregisterDriver(ora);
			}
		}
	}

	@Test
	void openCursorsAreTheSumOfTheRows(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraCursorTest test = Ora.poll(OraCursorTest::new, "CURSORS", sql -> sql.contains("'open_cursors'") ? new Object[][] {{}, {"0", 300}}
				: sql.contains("TOTAL SESSION") ? new Object[][] {{}, {1, 1, 2}}
				: sql.contains("v$open_cursor") ? new Object[][] {{}, {"10", "SCOTT", 3, "OPEN", "select 1"}, {"11", "HR", 2, "OPEN", "select 2"}}
				: null);
		// open cursors; their percent of open_cursors times the sessions: 5 * 100 / (300 * 2)
		assertEquals(Arrays.asList(5.0, 500.0 / 600), test.measures);
	}
}
