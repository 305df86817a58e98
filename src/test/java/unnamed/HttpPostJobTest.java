package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

	@Test
	void aUrlEndingInAQuestionMarkPostsAnEmptyBody(@TempDir Path dir) throws Exception {
		List<String> bodies = new ArrayList<>();
		HttpServer server = serveForm(bodies);
		try {
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.EgHttpPost", "-url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/form?");
			assertTrue(out.contains("*0*100"), out);
			assertEquals(List.of(""), bodies, out);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aFirstPieceWithoutEqualsSignIsPosted(@TempDir Path dir) throws Exception {
		List<String> bodies = new ArrayList<>();
		HttpServer server = serveForm(bodies);
		try {
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.EgHttpPost", "-url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/form?ping&user=a&b");
			assertTrue(out.contains("*0*100"), out);
			assertEquals(List.of("ping&user=a&b"), bodies, out);
		} finally {
			server.stop(0);
		}
	}

	/** A form on 127.0.0.1 that adds each posted body to bodies and answers 200. */
	private static HttpServer serveForm(List<String> bodies) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			SMHttpJobTest.answer(exchange, 200, "<html><body>posted</body></html>");
		});
		server.start();
		return server;
	}
}
