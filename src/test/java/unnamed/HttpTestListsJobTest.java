package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * HttpTest, and its siblings SMHttpTest and DownSpeedTest, run from their mains, as in
 * HttpTestJobTest, for one URL given more content entries and more encodings than URLs: the
 * entries past the URLs are left out and the page is reported.
 */
public class HttpTestListsJobTest {

	@Test
	void entriesBeyondTheUrlsAreLeftOut(@TempDir Path dir) throws Exception {
		reportsThePage(dir, "unnamed.HttpTest");
	}

	@Test
	void entriesBeyondTheUrlsAreLeftOutBySiblings(@TempDir Path dir) throws Exception {
		reportsThePage(dir, "unnamed.SMHttpTest");
		reportsThePage(dir, "unnamed.DownSpeedTest");
	}

	private static void reportsThePage(Path dir, String test) throws Exception {
		HttpServer server = HttpTestJobTest.servePage(dir, new ArrayList<>());
		try {
			int port = server.getAddress().getPort();
			String page = "home:http://127.0.0.1:" + port + "/index.html";
			for (String[] extra : new String[][] {{"-content", "Include:hello|Include:other"}, {"-encoding", "UTF-8|UTF-8"}}) {
				String out = HttpTestJobTest.runFromMain(dir, test, "-host", "127.0.0.1", "-port",
						String.valueOf(port), "-url", page, extra[0], extra[1], "-timeout", "10");
				int at = out.indexOf("MEASURES : [");
				assertTrue(at >= 0, test + " " + extra[0] + ": " + out);
				assertEquals("100", out.substring(at + 12, out.indexOf(']', at)).split(", ")[0], out);
			}
		} finally {
			server.stop(0);
		}
	}
}
