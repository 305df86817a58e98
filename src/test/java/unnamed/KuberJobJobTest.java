package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * KuberJobTest against a local stand-in for a Kubernetes API server listing two active jobs, one
 * started a minute ago and one an hour ago, with the default long-running age of 300 seconds.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberJobJobTest {

	@Test
	void onlyAnActiveJobOlderThanTheAgeIsLongRunning(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String jobs = "{\"items\":[" + job("report", "ops", 60) + "," + job("reindex", "etl", 3600) + "]}";
		HttpServer server = api(Map.of("/apis/batch/v1/jobs", jobs));
		try {
			Hashtable m = JbJPAJobTest.poll(new KuberJobTest(args(server, "kuberjobs")));
			assertEquals(Arrays.asList(0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0), m.get("ops"), m.toString());
			assertEquals(Arrays.asList(0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 0.0), m.get("etl"), m.toString());
		} finally {
			server.stop(0);
		}
	}

	private static String job(String name, String namespace, int startedSecondsAgo) {
		Instant start = Instant.now().minusSeconds(startedSecondsAgo).truncatedTo(ChronoUnit.SECONDS);
		return "{\"metadata\":{\"name\":\"" + name + "\",\"namespace\":\"" + namespace + "\"},"
				+ "\"status\":{\"startTime\":\"" + start + "\",\"active\":1}}";
	}

	/**
	 * A Kubernetes API server on 127.0.0.1, started: it answers each path of answers with its
	 * body, and every other path, the namespace list among them, with an empty object.
	 */
	static HttpServer api(Map<String, String> answers) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = answers.get(exchange.getRequestURI().getPath());
			SMHttpJobTest.answer(exchange, 200, body == null ? "{}" : body);
		});
		server.start();
		return server;
	}

	/** The arguments of a test of the cluster behind server, reported as rptName. */
	static String[] args(HttpServer server, String rptName) {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getAddress().getPort()),
				"-Load_balancer/Master_node_ip", "127.0.0.1", "-ssl", "false", "-rptName", rptName};
	}
}
