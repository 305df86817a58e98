package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JRunServerTest and JRunServiceTest built from the host and port arguments alone, as a test
 * instance without its -homeDir pair is given, reading the last line of each server's metrics log
 * under the home folder they are polled with. A log is read once it changed since the poll before.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JRunJobTest {

	private static final String[] HOST_AND_PORT = {"-host", "127.0.0.1", "-port", "8000"};

	/** Writes line as the log's last line, stamped seconds after the epoch. */
	static void log(Path home, String name, String line, long seconds) throws Exception {
		File log = Files.writeString(home.resolve("logs/" + name), "started\n" + line + "\n").toFile();
		log.setLastModified(seconds * 1000L);
	}

	static Hashtable poll(GenericTest test, Path home) {
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		Hashtable params = new Hashtable();
		params.put("homeDir", home.toString());
		test.computeMeasures(params);
		return test.descMeasures;
	}

	@Test
	void theServerTestReadsEveryServerIncludingOneWhoseLogNameHasNoDash(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("logs"));
		// 17 fields: six skipped, then total and free memory in KB, sessions, sessions in memory
		String line = "01/02 10:00:00 info server.default metrics fields 524288 262144 12 10 a b c d e f g";
		log(dir, "default-metrics.log", line, 1000);
		log(dir, "adminmetrics.log", line, 1000);
		JRunServerTest test = new JRunServerTest(HOST_AND_PORT);
		poll(test, dir);
		log(dir, "default-metrics.log", line, 2000);
		log(dir, "adminmetrics.log", line, 2000);
		Hashtable m = poll(test, dir);
		assertEquals("[512.0, 256.0, 12.0, 10.0]", String.valueOf(m.get("default")), m.toString());
		assertEquals("[512.0, 256.0, 12.0, 10.0]", String.valueOf(m.get("adminmetrics.log")), m.toString());
	}

	@Test
	void theServiceTestReportsALastLineOfAnotherLayoutAsUnavailable(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("logs"));
		// 17 fields: ten skipped, then requests handled, their time, bytes read and written, time
		// delayed, requests delayed and dropped
		log(dir, "default-metrics.log", "01/02 10:00:00 info server.default metrics a b c d e 100 50000 102400 204800 20000 4 1", 1000);
		JRunServiceTest test = new JRunServiceTest(HOST_AND_PORT);
		test.timeSinceLastTest = 50;
		poll(test, dir);
		log(dir, "default-metrics.log", "01/02 10:01:00 info server.default metrics a b c d e 100 50000 102400 204800 20000 4 1", 2000);
		Hashtable m = poll(test, dir);
		assertEquals("[2.0, 0.2, 0.5, 0.7, 2.0, 4.0, 4.0, 1.0]", String.valueOf(m.get("default")), m.toString());
		log(dir, "default-metrics.log", "01/02 10:02:00 info server.default metrics restarted", 3000);
		m = poll(test, dir);
		assertEquals("[-1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0]", String.valueOf(m.get("default")), m.toString());
	}
}
