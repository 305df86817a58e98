package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * FCCluStoragTest on the "Cluster Shared Volume" section of the cluster script's output as
 * FailOverClusterBase files it (name, state, owner node, coalescing state, total, available, used,
 * percent used, joined by "~!~"; FCCluCoreResJobTest.run): an empty volume and a full one.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class FCCluStoragJobTest {

	@Test
	void anEmptyAndAFullVolumeReportZeroNotUnavailable(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		FCCluStoragTest test = new FCCluStoragTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}) {
			@Override
			public void collectMetrics() {
			}
		};
		Hashtable m = FCCluCoreResJobTest.run(test, FCCluCoreResJobTest.section("SharedVolume",
				"Volume1~!~Online~!~NODE1~!~NoDiskCoalescing~!~100~!~100~!~0~!~0",
				"Volume2~!~Online~!~NODE1~!~NoDiskCoalescing~!~100~!~0~!~100~!~100"));
		assertEquals(Arrays.asList(100.0, 100.0, 0.0, 100.0, 0.0), m.get("Volume1"), m.toString());
		assertEquals(Arrays.asList(100.0, 100.0, 100.0, 0.0, 100.0), m.get("Volume2"), m.toString());
	}
}
