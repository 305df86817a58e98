package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxSessionTest run from its main, with a query of the test's own on PATH that prints the
 * sessions as QUERY SESSION lists them.
 */
public class CtxSessionJobTest {

	@Test
	void connqAndDownSessionsAreCounted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("sessions.txt"),
				" SESSIONNAME       USERNAME                 ID  STATE   TYPE        DEVICE\n"
				+ " services                                    0  Disc\n"
				+ " ica-cgp#0         alice                     2  Active  wdica\n"
				+ " ica-tcp#1                                   3  ConnQ\n"
				+ "                                            10  Down\n"
				+ " rdp-tcp                                 65536  Listen\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "query", "cat \"$(dirname \"$0\")/sessions.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.CtxSessionTest", "-host", "127.0.0.1", "-port", "NULL",
				"-Ignore_down_session_ids", "0");
		// active, idle, conn, connq, disc, listen, shadow, down (session 0 ignored, not 10), init
		assertTrue(out.contains("MEASURES : [1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0]"), out);
	}
}
