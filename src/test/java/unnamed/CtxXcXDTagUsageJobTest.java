package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXDTagUsageTest over the broker tag usage rows that CtxXcXDTestBase keeps per controller;
 * the base fills a column the script left out with "-".
 */
public class CtxXcXDTagUsageJobTest {

	@Test
	void aTagWithAMissingValueLeavesTheNextTagItsMeasures(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxXcXDTagUsageTest test = new CtxXcXDTagUsageTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		// the first collection of the period finds no script output; the rows come in afterwards
		test.collectMetrics();
		CtxXcXDTestBase.outputHash.put(test.reportingName + ":BrokerTagUsage", new ArrayList(Arrays.asList(
				new ArrayList(Arrays.asList("g1", "tagA", "4", "2", "50", "2", "1", "50", "4", "1", "25", "2", "-")),
				new ArrayList(Arrays.asList("g1", "tagB", "10", "4", "40", "2", "2", "100", "5", "0", "0", "1", "1")))));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(4.0, 2.0, 50.0, 2.0, 1.0, 50.0, 4.0, 1.0, 25.0, 2.0, -5.0), test.descMeasures.get("tagA"));
		assertEquals(Arrays.asList(10.0, 4.0, 40.0, 2.0, 2.0, 100.0, 5.0, 0.0, 0.0, 1.0, 1.0), test.descMeasures.get("tagB"));
	}
}
