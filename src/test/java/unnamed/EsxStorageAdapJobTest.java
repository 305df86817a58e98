package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EsxStorageAdapTest with the host's adapter and path counters, adapter counts and multipath
 * details answered from tables, as the vSphere collection leaves them: counter label "#"
 * instance.
 */
public class EsxStorageAdapJobTest {

	/** The test with the collected tables given. */
	static class Given extends EsxStorageAdapTest {
		Hashtable adapters = new Hashtable();
		Hashtable paths = new Hashtable();
		Hashtable hbaCounts = new Hashtable();
		Hashtable multiPaths = new Hashtable();

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "443", "-mCount", "20"});
			egPrint = false;
		}

		@Override
		public boolean getData() {
			return true;
		}

		@Override
		public Hashtable getPerformanceData() {
			return EsxLunsJobTest.hostPerformance("storageAdapter", adapters, "storagePath", paths);
		}

		@Override
		public Hashtable getHostHbaDetails() {
			return hbaCounts;
		}

		@Override
		public Hashtable getHostMultiPathDetails() {
			return multiPaths;
		}
	}

	private static final Double NA = new Double(-5);

	@Test
	void anAdapterWithOnlyWriteRequestsGetsAFullRow(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.adapters.put("Average write requests per second#vmhba1", new Double(3));
		test.hbaCounts.put("vmhba1", new Double(1));
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(3.0, NA, NA, NA, NA, NA, NA, 1.0, 0.0, 0.0, 0.0, NA, NA,
				NA, NA, NA, NA, NA, NA, NA), m.get("vmhba1"), m.toString());
	}

	@Test
	void aPathWithoutRuntimeNameLeavesTheAdapterReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.adapters.put("Average read requests per second#vmhba1", new Double(4));
		test.hbaCounts.put("vmhba1", new Double(1));
		test.paths.put("Average read requests per second#vmhba1:C0:T0:L0", new Double(4));
		Hashtable details = new Hashtable();
		details.put("LunName", "naa.1");
		details.put("Target", "iqn.target");
		details.put("State", new Double(0));
		test.multiPaths.put("vmhba1:C0:T0:L0", details);
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(4.0, ((Double)((java.util.List)m.get("vmhba1")).get(1)).doubleValue(), m.toString());
	}
}
