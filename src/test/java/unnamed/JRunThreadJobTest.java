package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
		return new JRunThreadTest(new String[] {"-host", "127.0.0.1", "-port", "8000", "-homeDir", home.toString()});
	}

	@Test
	void aLogNamedWithoutADashIsReportedUnderItsName(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("logs"));
		JRunJobTest.log(home, "jrunmetrics.log", LINE, 1000);
		JRunThreadTest test = test(home);
		JRunJobTest.poll(test, home);
		JRunJobTest.log(home, "jrunmetrics.log", LINE, 1010);
		Hashtable m = JRunJobTest.poll(test, home);
		assertEquals(Arrays.asList(30.0, 3.0, 40.0), m.get("jrunmetrics.log"), m.toString());
	}

	@Test
	void aLastLineOfAnotherLayoutGivesNoValuesRatherThanThePreviousOnes(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("logs"));
		JRunJobTest.log(home, "default-metrics.log", LINE, 1000);
		JRunThreadTest test = test(home);
		JRunJobTest.poll(test, home);
		JRunJobTest.log(home, "default-metrics.log", LINE, 1010);
		assertEquals(Arrays.asList(30.0, 3.0, 40.0), JRunJobTest.poll(test, home).get("default"));
		JRunJobTest.log(home, "default-metrics.log", "12/13 10:01:00 metrics 9 4", 1020);
		Hashtable m = JRunJobTest.poll(test, home);
		assertEquals(Arrays.asList(-1.0, -1.0, -1.0), m.get("default"), m.toString());
	}
}
