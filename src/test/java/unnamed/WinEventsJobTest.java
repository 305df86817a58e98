package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WinEventsTest (an EventLogsReader) over two runs in a JVM of its own, with a cmd of the test's
 * own on PATH that answers eldump for the application log: one line cut short, then one
 * Information event.
 */
public class WinEventsJobTest {

	/** Runs the test twice, as the agent does: the first run only marks the time. */
	public static class TwoRuns {
		public static void main(String[] args) {
			WinEventsTest test = new WinEventsTest(args);
			test.measurePeriod = 0;
			test.computeMeasures(new Hashtable());
			test.computeMeasures(new Hashtable());
		}
	}

	@Test
	void anEventAfterAShortLineIsCounted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("application.txt"), "240506*10:00:00*Short\n"
				+ "240506*10:00:01*MyApp*Information*None*100*N/A*HOST*Service started\n");
		Path cmd = dir.resolve("cmd");
		Files.writeString(cmd, "#!/bin/sh\n[ \"$4\" = application ] && cat \"$(dirname \"$0\")/application.txt\"\nexit 0\n");
		cmd.toFile().setExecutable(true);

		String out = HttpTestJobTest.runFromMain(dir, Map.of("PATH", dir + ":" + System.getenv("PATH")),
				"unnamed.WinEventsJobTest$TwoRuns", "-host", "127.0.0.1", "-port", "NULL",
				"-eventhost", "127.0.0.1", "-eventsrc", "all");
		// application error, information, warning; system error, information, warning
		assertTrue(out.contains("DESCRIPTOR : all\nMEASURES   : [0.0, 1.0, 0.0, 0.0, 0.0, 0.0]"), out);
	}
}
