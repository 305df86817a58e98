package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * HttpTest run from its main as the README says (class path in CLASSPATH, which its EgHttpGet
 * child JVM inherits) against a page of the test's own: it prints availability 100, content match
 * 100 and response code 200. The thresholds file names the measures, as the manager's does.
 */
public class HttpTestJobTest {

	@Test
	void httpTestReportsThePage(@TempDir Path dir) throws Exception {
		HttpServer server = servePage(dir, new ArrayList<>());
		try {
			int port = server.getAddress().getPort();
			String out = runFromMain(dir, "unnamed.HttpTest", "-host", "127.0.0.1", "-port", String.valueOf(port),
					"-url", "home:http://127.0.0.1:" + port + "/index.html", "-content", "Include:hello", "-timeout", "10");
			int at = out.indexOf("MEASURES : [");
			assertTrue(at >= 0, out);
			String[] measures = out.substring(at + 12, out.indexOf(']', at)).split(", ");
			assertEquals("100", measures[0], out);
			assertEquals("100", measures[5], out);
			assertEquals("200", measures[6], out);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aSystemPropertyValueWithAnAtSignReachesThePage(@TempDir Path dir) throws Exception {
		List<String> agents = new ArrayList<>();
		HttpServer server = servePage(dir, agents);
		try {
			int port = server.getAddress().getPort();
			String out = runFromMain(dir, "unnamed.HttpTest", "-host", "127.0.0.1", "-port", String.valueOf(port),
					"-url", "home:http://127.0.0.1:" + port + "/index.html", "-systempropertykey", "http.agent",
					"-systempropertyvalue", "probe@127.0.0.1", "-timeout", "10");
			int at = out.indexOf("MEASURES : [");
			assertTrue(at >= 0, out);
			assertEquals("100", out.substring(at + 12, out.indexOf(']', at)).split(", ")[0], out);
			assertTrue(agents.toString().contains("probe@127.0.0.1"), agents + out);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * HttpTest run from its main fetches a page on 127.0.0.1 with the configured user and password
	 * and an encrypted private key password; while the page answers, both passwords are looked for
	 * on the command lines of the processes running EgHttpGet.
	 */
	@Test
	void thePasswordsReachTheChildButNotItsCommandLine(@TempDir Path dir) throws Exception {
		List<String> logins = new ArrayList<>();
		List<String> commandLines = new ArrayList<>();
		HttpServer server = recordingPage(dir, "unnamed.EgHttpGet", logins, commandLines);
		try {
			int port = server.getAddress().getPort();
			String out = runFromMain(dir, "unnamed.HttpTest", "-host", "127.0.0.1", "-port", String.valueOf(port),
					"-url", "home:http://127.0.0.1:" + port + "/login.html", "-credentials", "probe:Secret42",
					"-privateKey", "none:" + EgCrypt.encrypt("KeyPass77"), "-timeout", "10");
			assertTrue(logins.contains("probe:Secret42"), logins + out);
			assertFalse(commandLines.isEmpty(), out);
			assertFalse(commandLines.toString().contains("Secret42"), commandLines.toString());
			assertFalse(commandLines.toString().contains("KeyPass77"), commandLines.toString());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * servePage, with pages under /login that record each user:password they are sent in logins and,
	 * while they answer, the command lines of the processes running child in commandLines.
	 */
	static HttpServer recordingPage(Path dir, String child, List<String> logins, List<String> commandLines) throws Exception {
		HttpServer server = servePage(dir, new ArrayList<>());
		server.createContext("/login", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			logins.add(auth == null ? "" : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8));
			ProcessHandle.allProcesses().forEach(p -> p.info().commandLine().filter(c -> c.contains(child + " "))
					.ifPresent(commandLines::add));
			SMHttpJobTest.answer(exchange, 200, "<html><body>hello page</body></html>");
		});
		return server;
	}

	/**
	 * The thresholds file that names HttpTest's measures, and a page of the test's own on 127.0.0.1,
	 * started; each request's User-Agent is added to agents.
	 */
	static HttpServer servePage(Path dir, List<String> agents) throws Exception {
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("eg_thresholds.ini"), "[HttpTest]\nAvailability=\nResponse_time=\nTcp_availability=\n"
				+ "Tcp_connect_time=\nServer_response_time=\nContent_match=\nResponse_code=\nContent_length=\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
			SMHttpJobTest.answer(exchange, 200, "<html><body>hello page</body></html>");
		});
		server.start();
		return server;
	}

	/** A test run from its main in a JVM of its own, the class path in CLASSPATH as the README says; its output. */
	static String runFromMain(Path dir, String test, String... args) throws Exception {
		return runFromMain(dir, Map.of(), test, args);
	}

	/** The same, with env added to the child's environment. */
	static String runFromMain(Path dir, Map<String, String> env, String test, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-DegurkhaInstallDir=" + dir, test));
		command.addAll(List.of(args));
		ProcessBuilder run = new ProcessBuilder(command);
		run.environment().put("CLASSPATH", System.getProperty("java.class.path"));
		run.environment().putAll(env);
		run.redirectErrorStream(true);
		run.redirectOutput(dir.resolve("test.out").toFile());
		Process process = run.start();
		assertTrue(process.waitFor(120, TimeUnit.SECONDS), test + " did not end");
		return Files.readString(dir.resolve("test.out"));
	}
}
