package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * QVDLoginTest on the session rows of qa vm list put in the shared QVD table: one user logs out while
 * another reconnects, then the reconnected user logs out too.
 */
public class QVDLoginJobTest {

	@Test
	void logoutsAndReconnectsAreCountedWithTheirDuration(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		QVDLoginTest test = new QVDLoginTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "qvdlogin-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no qa command is run, the table below is read
		sessions("Disconnected", "Connected");
		test.computeMeasures(new Hashtable());

		sessions("Connected", "Disconnected");
		test.computeMeasures(new Hashtable());
		// logged in, logins, average session duration (minutes), logouts
		assertEquals(1.0, ((Double)test.measures.get(0)).doubleValue(), 0.0, test.measures.toString());
		assertEquals(1.0, ((Double)test.measures.get(1)).doubleValue(), 0.0, test.measures.toString());
		assertEquals(0.0, ((Double)test.measures.get(2)).doubleValue(), 0.1, test.measures.toString());
		assertEquals(1.0, ((Double)test.measures.get(3)).doubleValue(), 0.0, test.measures.toString());

		sessions("Disconnected", "Disconnected");
		test.computeMeasures(new Hashtable());
		assertEquals(0.0, ((Double)test.measures.get(0)).doubleValue(), 0.0, test.measures.toString());
		assertEquals(1.0, ((Double)test.measures.get(3)).doubleValue(), 0.0, test.measures.toString());
	}

	private static void sessions(String alice, String bob) {
		QVDTestBase.vmListHash.put("qvdlogin-a", new ArrayList(Arrays.asList(
				"1 alice c1 osf1 node1 2024-01-01 00:00 10 5 " + alice + " 10.0.0.1",
				"2 bob c2 osf1 node1 2024-01-01 00:00 10 5 " + bob + " 10.0.0.2")));
	}
}
