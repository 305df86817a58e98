package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraZFSUpTimeTest with the appliance's version answer (its boot time) given as text; null stands
 * for a request that failed.
 */
public class OraZFSUpTimeJobTest {

	static class Appliance extends OraZFSUpTimeTest {
		String versionAnswer = null;

		Appliance() {
			super(new String[] {"-host", "127.0.0.1", "-port", "215"});
		}

		public String getJSONDataFromURL(String path) {
			return versionAnswer;
		}

		ArrayList run() {
			measures = null;
			computeMeasures(new Hashtable());
			return measures;
		}
	}

	@Test
	void failedBootTimeRequestIsNoReboot(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("agent/logs"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Appliance test = new Appliance();
		test.egPrint = false;
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM d yyyy HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String bootTime = format.format(new Date(System.currentTimeMillis() - 120 * 60000L)) + " GMT+0000 (UTC)";
		test.versionAnswer = "{\"version\":{\"boot_time\":\"" + bootTime + "\"}}";
		assertEquals(Arrays.asList(120.0, 0.0), test.run());
		test.versionAnswer = null;
		// the uptime is not known: reported as -5, and no reboot
		assertEquals(Arrays.asList(-5.0, 0.0), test.run());
	}
}
