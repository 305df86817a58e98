package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EsxUptimeTest with the host's uptime details answered from tables, and the uptime of the
 * previous run in its state file under agent/logs.
 */
public class EsxUptimeJobTest {

	/** The test with the collected uptime details given: server time and boot time, in ms. */
	static class Given extends EsxUptimeTest {
		long serverTime;
		long bootTime;

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "443"});
			egPrint = false;
		}

		@Override
		public boolean isDataCollected() {
			return true;
		}

		@Override
		public Hashtable getUptimeData() {
			Hashtable h = new Hashtable();
			h.put("CurrentEsxTime", Long.valueOf(serverTime));
			h.put("BootTime", Long.valueOf(bootTime));
			return h;
		}

		@Override
		public Hashtable toGetDetailsOnceAgain() {
			Hashtable h = new Hashtable();
			h.put("CurrentEsxTime", Long.valueOf(serverTime));
			return h;
		}
	}

	@Test
	void aServerTimeNotPastBootIsNoReboot(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		File state = dir.resolve("agent/logs/EsxUptime_" + test.reportingName + ".log").toFile();
		state.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(state))) {
			out.writeDouble(3600);
		}
		test.serverTime = 1000000L;
		test.bootTime = 1000000L;
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0), test.measures);
		try (DataInputStream in = new DataInputStream(new FileInputStream(state))) {
			assertEquals(3600.0, in.readDouble());
		}
	}
}
