package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxSDWUptimeTest on the output of "show_stats uptime" as the base stores it after its SSH session.
 */
public class CtxSDWUptimeJobTest {

	@Test
	void aSingularUnitCountsTowardsTheUptime(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ArrayList lines = new ArrayList(Arrays.asList("Appliance Uptime = 1 day, 1 hour, 1 minute, 1 second",
				"Service Uptime = 2 days, 2 hours, 2 minutes, 2 seconds"));
		CtxSDWUptimeTest test = new CtxSDWUptimeTest(new String[] {"-host", "127.0.0.1", "-port", "22"}) {
			@Override
			protected void collectMeasures() {
				CtxSDWWlinkStJobTest.given(reportingName, "UptimeList", lines);
			}
		};
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(0.0, -5.0, 90061 / 60.0, 0.0, -5.0, 180122 / 60.0), test.measures);
	}
}
