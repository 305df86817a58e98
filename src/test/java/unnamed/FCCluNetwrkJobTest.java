package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FCCluNetwrkTest on the "Network Cluster" and "Cluster Network Interface" sections of the
 * cluster script's output as FailOverClusterBase files them: networks (name, state, ...) and
 * interfaces ("node:interface", two fields, network, ...), all joined by "~!~".
 */
public class FCCluNetwrkJobTest {

	/** The test with the sections given instead of read from the cluster script. */
	static class Given extends FCCluNetwrkTest {
		Hashtable sections = new Hashtable();

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
			egPrint = false;
		}

		void section(String key, String... lines) {
			sections.put(key, new ArrayList(Arrays.asList(lines)));
		}

		@Override
		public void collectMetrics() {
			clusterInfoHash.put(reportingName, sections);
		}
	}

	@Test
	void eachNetworkHasItsOwnStatusAndItsInterfaces(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.section("ClusterNetwork", "Cluster Network 1~!~Up~!~10.0.0.0",
				"Cluster Network 2~!~Partitioned~!~10.1.0.0",
				"Cluster Network 3~!~Degraded~!~10.2.0.0");
		test.section("NetworkInterface", "NODE1:Ethernet~!~NODE1~!~Ethernet~!~Cluster Network 1~!~Up~!~a~!~b",
				"NODE2:Ethernet~!~NODE2~!~Ethernet~!~Cluster Network 1~!~Up~!~c~!~d");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(100.0), test.descMeasures.get("Cluster Network 1"), String.valueOf(test.descMeasures));
		assertEquals(Arrays.asList(70.0), test.descMeasures.get("Cluster Network 2"), String.valueOf(test.descMeasures));
		assertEquals(Arrays.asList(-5.0), test.descMeasures.get("Cluster Network 3"), String.valueOf(test.descMeasures));
		assertEquals(2, ((ArrayList)test.ddHash.get("Cluster Network 1")).size(), String.valueOf(test.ddHash));
	}
}
