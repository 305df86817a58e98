package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FCCluStoragTest on the "Cluster Shared Volume" section of the cluster script's output as
 * FailOverClusterBase files it (name, state, owner node, coalescing state, total, available, used,
 * percent used, joined by "~!~"): an empty volume and a full one.
 */
public class FCCluStoragJobTest {

	/** The test with the section given instead of read from the cluster script. */
	static class Given extends FCCluStoragTest {
		String[] lines;

		Given(String... lines) {
			super(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
			egPrint = false;
			this.lines = lines;
		}

		@Override
		public void collectMetrics() {
			Hashtable sections = new Hashtable();
			sections.put("SharedVolume", new ArrayList(Arrays.asList(lines)));
			clusterInfoHash.put(reportingName, sections);
		}
	}

	@Test
	void anEmptyAndAFullVolumeReportZeroNotUnavailable(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given("Volume1~!~Online~!~NODE1~!~NoDiskCoalescing~!~100~!~100~!~0~!~0",
				"Volume2~!~Online~!~NODE1~!~NoDiskCoalescing~!~100~!~0~!~100~!~100");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(100.0, 100.0, 0.0, 100.0, 0.0), test.descMeasures.get("Volume1"), String.valueOf(test.descMeasures));
		assertEquals(Arrays.asList(100.0, 100.0, 100.0, 0.0, 100.0), test.descMeasures.get("Volume2"), String.valueOf(test.descMeasures));
	}
}
