package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Db2SortTest over two reads of the performance data of its port: between them 600 more sorts, 30
 * of them overflowed, and 1200 ms more sort time.
 */
public class Db2SortJobTest {

	private static Properties read(int sorts, int overflows, int time) {
		Properties p = new Properties();
		for (int i = 0; i < 16; i++) {
			p.setProperty("other" + i, "0");
		}
		p.setProperty("numdb", "1");
		p.setProperty("instanceName", "db2inst1");
		p.setProperty("0dbName", "SAMPLE");
		p.setProperty("SAMPLETotalsorts", String.valueOf(sorts));
		p.setProperty("SAMPLESortoverflows", String.valueOf(overflows));
		p.setProperty("SAMPLETotalsorttime(ms)", String.valueOf(time));
		return p;
	}

	@Test
	void overflowedSortsAreAPercentage(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String port = "50123";
		Db2SortTest test = new Db2SortTest(new String[] {"-host", "127.0.0.1", "-port", port});
		EgDb2Test.firstTimeHash.put(port, Boolean.FALSE);
		EgDb2Test.perfdataHash.put(port, read(1000, 10, 5000));
		EgDb2Test.lastModifiedTimeHash.put(port, 1000L);
		test.executeTest();

		EgDb2Test.perfdataHash.put(port, read(1600, 40, 6200));
		EgDb2Test.lastModifiedTimeHash.put(port, 2000L);
		test.executeTest();
		assertEquals(1, test.results.size());
		EgResultSet rs = (EgResultSet)test.results.elements().nextElement();
		// average sort time, then the percentage of sorts overflowed
		assertEquals("2.0 5.0", Double.parseDouble(rs.values[0]) + " " + Double.parseDouble(rs.values[1]), rs.index);
		test.stopTest();
	}
}
