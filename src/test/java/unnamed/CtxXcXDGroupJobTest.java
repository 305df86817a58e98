package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXDGroupTest over the delivery group rows that CtxXcXDTestBase keeps per controller, with
 * the instance parameters left at their defaults.
 */
public class CtxXcXDGroupJobTest {

	@Test
	void eachDeliveryGroupIsReportedWithoutSiteWideInformation(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxXcXDGroupTest test = new CtxXcXDGroupTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		// the first collection of the period finds no script output; the rows come in afterwards
		test.collectMetrics();
		// name, public name, enabled, maintenance, total, available, unregistered, used, powered
		// on, agent errors, registered, ..., session support in column 13
		ArrayList group = new ArrayList(Arrays.asList("dg1", "Desk", "True", "False", "10", "4", "1", "5",
				"9", "0", "9", "True", "True", "SingleSession", "-", "-", "-", "-"));
		CtxXcXDTestBase.outputHash.put(test.reportingName + ":DeliveryGroups", new ArrayList(Arrays.asList(group)));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		ArrayList measures = (ArrayList)test.descMeasures.get("dg1");
		// enabled, in maintenance, total, available, used, use rate (5 + 1) / 10
		assertEquals(Arrays.asList(1.0, 0.0, 10.0, 4.0, 5.0, 60.0), measures.subList(0, 6));
	}
}
