package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * DownSpeedTest run from its main, as in HttpTestJobTest, against a page of the test's own that
 * records the user and password it gets and, while it answers, the command lines of the
 * processes running EgHttpGet2.
 */
public class DownSpeedJobTest {

	@Test
	void aPasswordWithASpaceReachesThePageWholeAndNotTheCommandLine(@TempDir Path dir) throws Exception {
		List<String> logins = new ArrayList<>();
		List<String> commandLines = new ArrayList<>();
		HttpServer server = HttpTestJobTest.recordingPage(dir, "unnamed.EgHttpGet2", logins, commandLines);
		try {
			int port = server.getAddress().getPort();
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.DownSpeedTest", "-host", "127.0.0.1", "-port",
					String.valueOf(port), "-url", "home:http://127.0.0.1:" + port + "/login.html", "-credentials",
					"probe:pass word", "-timeout", "10");
			int at = out.indexOf("MEASURES : [");
			assertTrue(at >= 0, out);
			assertEquals("100", out.substring(at + 12, out.indexOf(']', at)).split(", ")[0], out);
			assertEquals(List.of("probe:pass word"), logins, out);
			assertFalse(commandLines.isEmpty(), out);
			assertFalse(commandLines.toString().contains("pass word"), commandLines.toString());
		} finally {
			server.stop(0);
		}
	}
}
