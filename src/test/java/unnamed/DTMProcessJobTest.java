package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DTMProcessThread draining the profiler data a finished child left in the repository, its run
 * called on the test's thread.
 */
public class DTMProcessJobTest {

	/** The process thread, not started on its own. */
	static class Unstarted extends DTMProcessThread {
		Unstarted() {
			super("jobProcess");
		}

		@Override
		public void start() {
		}
	}

	@Test
	void aMeasuresBlockBeforeARequestBlockIsKept(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		StringBuilder values = new StringBuilder();
		for (int i = 1; i <= 18; i++) {
			values.append(i == 7 ? "4" : "0").append(";=;");
		}
		Repository.getInstance().storeRawData("jobChild", "MEASURES.START;=;jobSiteM;=;MEASURES;=;/cart;=;" + values
				+ "MEASURES.END;=;[BLOCKEND];=;;=;REQUEST.START;=;r1;=;t1;=;jobSiteR;=;[BLOCKEND];=;");
		Unstarted thread = new Unstarted();
		thread.removeChildThread("jobChild");
		thread.run();

		Measures measures = Repository.getInstance().getValue("jobSiteM", 0, "BTM");
		assertNotNull(measures);
		RequestsMeasures cart = (RequestsMeasures)measures.getMeasurements().get("/cart");
		assertEquals(4.0, cart.getHealthyRequestCount());
	}
}
