package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DOTNETMonitorTest in a regular period for two web sites whose requests are in the repository,
 * as the profiler data threads leave them.
 */
public class DOTNETMonitorJobTest {

	/** Stores one URL's requests for site: healthy and stalled counts and times, entry-point healthy count. */
	private static void requests(String site, double healthy, double healthyTime, double stalled, double stalledTime,
			double entryHealthy) {
		RequestsMeasures url = new RequestsMeasures();
		url.setHealthyRequestCount(healthy);
		url.setHealthyRequestTime(healthyTime);
		url.setStalledRequestCount(stalled);
		url.setStalledRequestTime(stalledTime);
		url.setEntryPointHealthyRequestCount(entryHealthy);
		Measures measures = new Measures();
		measures.setMeasurements("/shop", url);
		Repository.getInstance().insert(site, measures, "BTM");
	}

	@Test
	void theSummaryOfTwoSitesAveragesTheirRequests(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		requests("jobSiteA", 1, 100, 1, 700, 1);
		requests("jobSiteB", 3, 600, 0, 0, 2);
		DTMHelperBase.profilerFirstTimePerAgent = false;
		DOTNETMonitorTest test = new DOTNETMonitorTest(new String[] {"-host", "127.0.0.1", "-port", "80",
				"-website_name", "jobSiteA,jobSiteB"});
		test.setMeasureCount(31);
		test.egPrint = false;
		test.timeSinceLastTest = 60;
		test.isFirstTimePerTest = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		ArrayList summary = (ArrayList)test.descMeasures.get("Summary");
		assertEquals(5.0, summary.get(0), summary.toString());
		assertEquals(280.0, summary.get(1), summary.toString());
		assertEquals(25.0, summary.get(22), summary.toString());
		assertEquals(3.0, summary.get(28), summary.toString());
	}
}
