package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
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

	/**
	 * Runs the test class named by the first argument, made from the other arguments, twice, a
	 * measure period apart as far as the test can tell.
	 */
	public static class TwoRuns {
		public static void main(String[] args) throws Exception {
			GenericTest test = (GenericTest)Class.forName(args[0]).getConstructor(String[].class)
					.newInstance((Object)Arrays.copyOfRange(args, 1, args.length));
			test.measurePeriod = 0;
			test.computeMeasures(new Hashtable());
			test.computeMeasures(new Hashtable());
		}
	}

	@Test
	void anEventAfterAShortLineIsCounted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("application.txt"), "240506*10:00:00*Short\n"
				+ "240506*10:00:01*MyApp*Information*None*100*N/A*HOST*Service started\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "cmd",
				"[ \"$4\" = application ] && cat \"$(dirname \"$0\")/application.txt\"\nexit 0\n");

		// the first run only marks the time
		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.WinEventsJobTest$TwoRuns", "unnamed.WinEventsTest",
				"-host", "127.0.0.1", "-port", "NULL", "-eventhost", "127.0.0.1", "-eventsrc", "all");
		// application error, information, warning; system error, information, warning
		assertTrue(out.contains("DESCRIPTOR : all\nMEASURES   : [0.0, 1.0, 0.0, 0.0, 0.0, 0.0]"), out);
	}
}
