package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JRunThreadTest over the metrics logs of a JRun home of the test's own: each poll reads the last
 * line of a log written since the previous poll.
 */
public class JRunThreadJobTest {

	/** A last line of the old 17-token layout: 12 busy, 3 waiting, 40 threads in all. */
	private static final String LINE = "12/13 10:00:00 metrics 12 3 40 1 2 3 4 5 6 7 8 9 10 11";

	private static JRunThreadTest test(Path home) {
		JRunThreadTest test = new JRunThreadTest(new String[] {"-host", "127.0.0.1", "-port", "8000", "-homeDir", home.toString()});
		test.egPrint = false;
		return test;
	}

	/** One poll of test; its measures per descriptor. */
	private static Hashtable poll(JRunThreadTest test, Path home) {
		Hashtable args = new Hashtable();
		args.put("homeDir", home.toString());
		test.descMeasures = new Hashtable();
		test.computeMeasures(args);
		return test.descMeasures;
	}

	/** Writes line as the log's last line, dated later than the previous poll saw it. */
	private static void write(File log, String line, int secs) throws Exception {
		Files.writeString(log.toPath(), "header\n" + line + "\n");
		log.setLastModified(System.currentTimeMillis() + secs * 1000L);
	}

	@Test
	void aLogNamedWithoutADashIsReportedUnderItsName(@TempDir Path home) throws Exception {
		File log = Files.createDirectories(home.resolve("logs")).resolve("jrunmetrics.log").toFile();
		write(log, LINE, 0);
		JRunThreadTest test = test(home);
		poll(test, home);
		write(log, LINE, 10);
		Hashtable m = poll(test, home);
		assertEquals(Arrays.asList(30.0, 3.0, 40.0), m.get("jrunmetrics.log"), m.toString());
	}

	@Test
	void aLastLineOfAnotherLayoutGivesNoValuesRatherThanThePreviousOnes(@TempDir Path home) throws Exception {
		File log = Files.createDirectories(home.resolve("logs")).resolve("default-metrics.log").toFile();
		write(log, LINE, 0);
		JRunThreadTest test = test(home);
		poll(test, home);
		write(log, LINE, 10);
		assertEquals(Arrays.asList(30.0, 3.0, 40.0), poll(test, home).get("default"));
		write(log, "12/13 10:01:00 metrics 9 4", 20);
		Hashtable m = poll(test, home);
		assertEquals(Arrays.asList(-1.0, -1.0, -1.0), m.get("default"), m.toString());
	}
}
