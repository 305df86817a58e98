package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EsxGPUStatsTest with the host's GPU-to-VM details answered from a table (GPU id to type and
 * VMs) and no nvidia-smi output, so every GPU is reported from those details alone.
 */
public class EsxGPUStatsJobTest {

	/** The test with the collected GPU details given. */
	static class Given extends EsxGPUStatsTest {
		Hashtable gpus = new Hashtable();

		Given(int measureCount) {
			super(new String[] {"-host", "127.0.0.1", "-port", "443", "-mCount", String.valueOf(measureCount)});
			egPrint = false;
		}

		void gpu(String id, String type, String... vms) {
			Hashtable details = new Hashtable();
			details.put("Type", type);
			details.put("Vms", new ArrayList(Arrays.asList(vms)));
			gpus.put(id, details);
		}

		@Override
		public boolean getData() {
			return true;
		}

		@Override
		public Hashtable getHostGPUData() {
			return gpus;
		}
	}

	@Test
	void twentySevenMeasuresStillGiveTheSharedTypeSummary(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given(27);
		test.gpu("GRID K2:host1:0000:81", "shared", "vm1", "vm2");
		Hashtable m = JbJPAJobTest.poll(test);
		List summary = (List)m.get("GRID K2:Summary");
		assertNotNull(summary, m.toString());
		assertEquals(27, summary.size(), m.toString());
		assertEquals(2.0, ((Double)summary.get(25)).doubleValue(), m.toString());
	}
}
