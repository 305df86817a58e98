package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EsxStoragePathTest with the host's storage path counters and multipath details answered from
 * tables, as the vSphere collection leaves them: counter label "#" path instance.
 */
public class EsxStoragePathJobTest {

	/** A table that gives its keys back in the order they were put. */
	static class Ordered extends Hashtable {
		Vector order = new Vector();

		@Override
		public synchronized Object put(Object key, Object value) {
			if (!order.contains(key)) {
				order.add(key);
			}
			return super.put(key, value);
		}

		@Override
		public synchronized Enumeration keys() {
			return order.elements();
		}
	}

	/** The test with the collected counters and multipath details given. */
	static class Given extends EsxStoragePathTest {
		Hashtable counters = new Ordered();
		Hashtable paths = new Hashtable();

		Given(int measureCount) {
			super(new String[] {"-host", "127.0.0.1", "-port", "443", "-mCount", String.valueOf(measureCount)});
			egPrint = false;
		}

		void path(String instance) {
			Hashtable details = new Hashtable();
			details.put("State", new Double(1));
			details.put("RuntimeName", instance);
			details.put("LunName", "naa." + instance);
			paths.put(instance, details);
		}

		@Override
		public boolean getData() {
			return true;
		}

		@Override
		public Hashtable getPerformanceData() {
			return EsxLunsJobTest.hostPerformance("storagePath", counters);
		}

		@Override
		public Hashtable getHostMultiPathDetails() {
			return paths;
		}
	}

	@Test
	void aBusResetReadingWithTenMeasuresStillReportsThePath(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given(10);
		test.counters.put("Average write requests per second#p1", new Double(2));
		test.counters.put("Storage Path Bus Resets#p1", new Double(0));
		test.path("p1");
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(2.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, 1.0, -5.0, -5.0), m.get("p1"), m.toString());
	}

	@Test
	void aNegativeContentionReadingIsNotThePreviousPathsValue(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given(14);
		test.counters.put("Storage Path Throughput Contention#p1", new Double(40));
		test.counters.put("Storage Path Throughput Contention#p2", new Double(-1));
		test.path("p1");
		test.path("p2");
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(0.04, ((Double)((java.util.List)m.get("p1")).get(12)).doubleValue(), 1e-9, m.toString());
		assertEquals(-5.0, ((Double)((java.util.List)m.get("p2")).get(12)).doubleValue(), m.toString());
	}
}
