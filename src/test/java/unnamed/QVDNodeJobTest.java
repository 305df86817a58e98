package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * QVDNodeTest on one running node and its counters put in the shared QVD tables, as qa host list and
 * qa host counters leave them, with no VM at all.
 */
public class QVDNodeJobTest {

	@Test
	void anIdleNodeWithoutVmsIsReportedWithNoFailurePercent(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		QVDNodeTest test = new QVDNodeTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "qvdnode-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no qa command is run, the tables below are read
		QVDTestBase.hostListHash.put("qvdnode-a", new ArrayList(Arrays.asList(
				"node1 7 10.0.0.1 4.1 x y 5 3 running")));
		QVDTestBase.hostCountersHash.put("qvdnode-a", new ArrayList(Arrays.asList(
				"node1 x 10 8 2 20 1 7")));
		QVDTestBase.vmListHash.put("qvdnode-a", new ArrayList());
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0, 3.0, 5.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, 7.0]",
				String.valueOf(test.descMeasures.get("7")));

		// the same counters again: nothing closed, failed or requested in the interval
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// state, value2, value1, accepted, closed, failed, failed %, succeeded, requests, failed, failed %, ...
		assertEquals("[1.0, 3.0, 5.0, 0.0, 0.0, 0.0, -5.0, 0.0, 0.0, 0.0, -5.0, 0.0, 7.0]",
				String.valueOf(test.descMeasures.get("7")));
	}
}
