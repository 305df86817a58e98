package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EsxLunsTest with the host's disk counters (counter label "#" LUN) and LUN details answered
 * from tables, as the vSphere collection leaves them.
 */
public class EsxLunsJobTest {

	/** The test with the collected tables given. */
	static class Given extends EsxLunsTest {
		Hashtable disk = new Hashtable();
		Hashtable luns = new Hashtable();

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "443", "-mCount", "20"});
			egPrint = false;
		}

		void lun(String name, String state) {
			Hashtable details = new Hashtable();
			details.put("state", state);
			luns.put(name, details);
		}

		@Override
		public boolean getData() {
			return true;
		}

		@Override
		public Hashtable getPerformanceData() {
			return hostPerformance("disk", disk);
		}

		@Override
		public Hashtable getHostLunDetails() {
			return luns;
		}

		@Override
		public Hashtable getHostMultiPathDetails() {
			return new Hashtable();
		}

		@Override
		public Hashtable getVmDiskPerfDetails() {
			return new Hashtable();
		}
	}

	/** The performance data the vSphere collection leaves for the host: its counter tables, group name then table. */
	static Hashtable hostPerformance(Object... groupAndTable) {
		Hashtable host = new Hashtable();
		for (int i = 0; i < groupAndTable.length; i += 2) {
			host.put(groupAndTable[i], groupAndTable[i + 1]);
		}
		Hashtable all = new Hashtable();
		all.put("host", host);
		return all;
	}

	private static double status(Hashtable m, String lun) {
		return ((Double)((List)m.get(lun)).get(19)).doubleValue();
	}

	@Test
	void aLunInErrorHasOneStatusWithOrWithoutCounters(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.disk.put("Disk Read Rate#withCounters", new Double(10));
		test.lun("withCounters", "error");
		test.lun("withoutCounters", "error");
		test.disk.put("Disk Read Rate#unknownWithCounters", new Double(10));
		test.lun("unknownWithCounters", "unknown");
		test.lun("unknownWithoutCounters", "unknown");
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(3.0, status(m, "withCounters"), m.toString());
		assertEquals(3.0, status(m, "withoutCounters"), m.toString());
		assertEquals(0.0, status(m, "unknownWithCounters"), m.toString());
		assertEquals(0.0, status(m, "unknownWithoutCounters"), m.toString());
	}
}
