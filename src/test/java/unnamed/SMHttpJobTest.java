package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * SMHttpTest run from its main as the README says (class path in CLASSPATH, which its
 * EgSMHttpGet child JVM inherits) against a page of the test's own behind a login form. With the
 * right password the page is measured (availability 100, content match 100, response code 200);
 * with a wrong one the server answers the form again and the page is unavailable.
 */
public class SMHttpJobTest {

	private static final String FORM = "<html><body><form method=\"post\" action=\"/login\">"
			+ "<input type=\"hidden\" name=\"target\" value=\"/page\"><input type=\"text\" name=\"USER\">"
			+ "<input type=\"password\" name=\"PASSWORD\"><input type=\"submit\" value=\"Sign in\"></form></body></html>";

	@Test
	void smHttpTestSignsInAndReportsThePage(@TempDir Path dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", exchange -> {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie != null && cookie.contains("SESSION=ok")) {
				answer(exchange, 200, "<html><body>welcome to the members page</body></html>");
			} else {
				exchange.getResponseHeaders().add("Location", "/login");
				answer(exchange, 302, "");
			}
		});
		server.createContext("/login", exchange -> {
			if (exchange.getRequestMethod().equals("POST")) {
				String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
				if (body.contains("USER=monitor") && body.contains("PASSWORD=secret") && body.contains("target=/page")) {
					exchange.getResponseHeaders().add("Set-Cookie", "SESSION=ok; Path=/");
					exchange.getResponseHeaders().add("Location", "/page");
					answer(exchange, 302, "");
					return;
				}
			}
			answer(exchange, 200, FORM);
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			String page = "http://127.0.0.1:" + port + "/page";
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.SMHttpTest", "-host", "127.0.0.1", "-port", String.valueOf(port),
					"-url", "right:" + page + "|wrong:" + page, "-content", "Include:welcome|Include:welcome",
					"-credentials", "monitor:secret|monitor:guess", "-timeout", "10");
			String[] right = measures(out, "right");
			assertEquals("100", right[0], out);
			assertEquals("100", right[5], out);
			assertEquals("200", right[6], out);
			assertEquals("0", measures(out, "wrong")[0], out);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * A password with a space is posted whole by the EgSMHttpGet child and is not on its command
	 * line.
	 */
	@Test
	void aPasswordWithASpaceReachesTheChildButNotItsCommandLine(@TempDir Path dir) throws Exception {
		List<String> seen = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestMethod().equals("POST")) {
				seen.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
				ProcessHandle.allProcesses().forEach(p -> p.info().commandLine()
						.filter(c -> c.contains("unnamed.EgSMHttpGet")).ifPresent(seen::add));
			}
			answer(exchange, 200, FORM);
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.SMHttpTest", "-host", "127.0.0.1", "-port", String.valueOf(port),
					"-url", "page:http://127.0.0.1:" + port + "/page", "-credentials", "monitor:my secret", "-timeout", "10");
			assertEquals(2, seen.size(), seen + out);
			assertTrue(seen.get(0).endsWith("PASSWORD=my secret"), seen.toString());
			assertFalse(seen.get(1).contains("my secret"), seen.toString());
		} finally {
			server.stop(0);
		}
	}

	/** Answers the exchange with code and text; an empty text as no body. */
	static void answer(HttpExchange exchange, int code, String text) throws java.io.IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String[] measures(String out, String desc) {
		int at = out.indexOf("DESCRIPTOR : NULL#+" + desc);
		assertTrue(at >= 0, out);
		at = out.indexOf("MEASURES : [", at);
		assertTrue(at >= 0, out);
		return out.substring(at + 12, out.indexOf(']', at)).split(", ");
	}
}
