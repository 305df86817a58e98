package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FCCluCoreResTest on the "Cluster Resource" section of the cluster script's output as
 * FailOverClusterBase files it (name, state, group, type, outcome, outcome reason, isAlive,
 * joined by "~!~"), one resource with a blank outcome reason.
 */
public class FCCluCoreResJobTest {

	/** The test with the section given instead of read from the cluster script. */
	static class Given extends FCCluCoreResTest {
		String[] lines;

		Given(String... lines) {
			super(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
			egPrint = false;
			this.lines = lines;
		}

		@Override
		public void collectMetrics() {
			Hashtable sections = new Hashtable();
			sections.put("ClusterResource", new ArrayList(Arrays.asList(lines)));
			clusterInfoHash.put(reportingName, sections);
		}
	}

	@Test
	void aResourceWithABlankOutcomeReasonIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given("Cluster IP Address~!~Online~!~Cluster Group~!~IP Address~!~Success~!~~!~True",
				"Cluster Name~!~Offline~!~Cluster Group~!~Network Name~!~Failed~!~Timed out~!~True");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(100.0), test.descMeasures.get("Cluster IP Address"), String.valueOf(test.descMeasures));
		assertEquals(Arrays.asList(80.0), test.descMeasures.get("Cluster Name"), String.valueOf(test.descMeasures));
		assertEquals("IP Address~!~Success~!~", test.ddHash.get("Cluster IP Address"));
	}
}
