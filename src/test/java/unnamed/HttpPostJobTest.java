package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * EgHttpPost, the child program HttpPostTest starts, run from its main against a form of the
 * test's own: the query string of the URL is posted as the body and the page is reported
 * available.
 */
public class HttpPostJobTest {

	/** EgHttpPost run on a form on 127.0.0.1 whose URL ends in query; the bodies posted, once the page is reported available. */
	private static List<String> post(Path dir, String query) throws Exception {
		List<String> bodies = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			SMHttpJobTest.answer(exchange, 200, "<html><body>posted</body></html>");
		});
		server.start();
		try {
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.EgHttpPost", "-url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/form" + query);
			assertTrue(out.contains("*0*100"), out);
			return bodies;
		} finally {
			server.stop(0);
		}
	}

	/**
	 * HttpPostTest run from its main posts to a form on 127.0.0.1 with the configured user and
	 * password; while the form answers, the password is looked for on the command lines of the
	 * processes running EgHttpPost.
	 */
	@Test
	void thePasswordReachesTheFormButNotTheCommandLine(@TempDir Path dir) throws Exception {
		List<String> logins = new ArrayList<>();
		List<String> commandLines = new ArrayList<>();
		HttpServer server = HttpTestJobTest.recordingPage(dir, "unnamed.EgHttpPost", logins, commandLines);
		try {
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.HttpPostTest", "-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-url",
					"form:http://127.0.0.1:" + server.getAddress().getPort() + "/login.html?a=b", "-credentials", "probe:Secret42",
					"-timeout", "10");
			assertTrue(logins.contains("probe:Secret42"), logins + out);
			assertFalse(commandLines.isEmpty(), out);
			assertFalse(commandLines.toString().contains("Secret42"), commandLines.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aUrlEndingInAQuestionMarkPostsAnEmptyBody(@TempDir Path dir) throws Exception {
		assertEquals(List.of(""), post(dir, "?"));
	}

	@Test
	void aFirstPieceWithoutEqualsSignIsPosted(@TempDir Path dir) throws Exception {
		assertEquals(List.of("ping&user=a&b"), post(dir, "?ping&user=a&b"));
	}
}
