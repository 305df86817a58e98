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
 * FCCluNetwrkTest on the "Network Cluster" and "Cluster Network Interface" sections of the
 * cluster script's output as FailOverClusterBase files them (FCCluCoreResJobTest.run): networks
 * (name, state, ...) and interfaces ("node:interface", two fields, network, ...), all joined by "~!~".
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class FCCluNetwrkJobTest {

	@Test
	void eachNetworkHasItsOwnStatusAndItsInterfaces(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		FCCluNetwrkTest test = new FCCluNetwrkTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			@Override
			public void collectMetrics() {
			}
		};
		Hashtable sections = FCCluCoreResJobTest.section("ClusterNetwork", "Cluster Network 1~!~Up",
				"Cluster Network 2~!~Partitioned", "Cluster Network 3~!~Degraded");
		sections.putAll(FCCluCoreResJobTest.section("NetworkInterface",
				"NODE1:Ethernet~!~NODE1~!~Ethernet~!~Cluster Network 1~!~Up~!~a~!~b",
				"NODE2:Ethernet~!~NODE2~!~Ethernet~!~Cluster Network 1~!~Up~!~c~!~d"));
		Hashtable m = FCCluCoreResJobTest.run(test, sections);
		assertEquals(Arrays.asList(100.0), m.get("Cluster Network 1"), m.toString());
		assertEquals(Arrays.asList(70.0), m.get("Cluster Network 2"), m.toString());
		assertEquals(Arrays.asList(-5.0), m.get("Cluster Network 3"), m.toString());
		assertEquals(2, ((ArrayList)test.ddHash.get("Cluster Network 1")).size(), String.valueOf(test.ddHash));
	}
}
