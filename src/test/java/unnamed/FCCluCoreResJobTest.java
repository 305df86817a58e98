package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * FCCluCoreResTest on the "Cluster Resource" section of the cluster script's output as
 * FailOverClusterBase files it (name, state, group, type, outcome, outcome reason, isAlive,
 * joined by "~!~"), one resource with a blank outcome reason.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class FCCluCoreResJobTest {

	/** A table of the cluster script's output sections holding section key with lines. */
	static Hashtable section(String key, String... lines) {
		Hashtable sections = new Hashtable();
		sections.put(key, new ArrayList(Arrays.asList(lines)));
		return sections;
	}

	/** One run of test, whose collectMetrics runs no cluster script, on sections; its measures per descriptor. */
	static Hashtable run(FailOverClusterBase test, Hashtable sections) {
		FailOverClusterBase.clusterInfoHash.put(test.reportingName, sections);
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aResourceWithABlankOutcomeReasonIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		FCCluCoreResTest test = new FCCluCoreResTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			@Override
			public void collectMetrics() {
			}
		};
		Hashtable m = run(test, section("ClusterResource",
				"Cluster IP Address~!~Online~!~Cluster Group~!~IP Address~!~Success~!~~!~True",
				"Cluster Name~!~Offline~!~Cluster Group~!~Network Name~!~Failed~!~Timed out~!~True"));
		assertEquals(Arrays.asList(100.0), m.get("Cluster IP Address"), m.toString());
		assertEquals(Arrays.asList(80.0), m.get("Cluster Name"), m.toString());
		assertEquals("IP Address~!~Success~!~", test.ddHash.get("Cluster IP Address"));
	}
}
