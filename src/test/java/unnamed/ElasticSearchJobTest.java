package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * ESIndexingTest, with the shipped eg_measures.ini, against a local responder that answers the
 * REST paths of an Elasticsearch 7 node (root, cluster health by index and index stats) with one
 * yellow index: its row holds the health and stats that the two answers give for it.
 */
public class ElasticSearchJobTest {

	private static final String ROOT = "{\"name\":\"n1\",\"cluster_name\":\"es\",\"version\":{\"number\":\"7.17.0\"}}";
	private static final String HEALTH = "{\"cluster_name\":\"es\",\"status\":\"yellow\",\"number_of_nodes\":1,"
			+ "\"indices\":{\"logs\":{\"status\":\"yellow\",\"number_of_shards\":2,\"number_of_replicas\":1,"
			+ "\"active_primary_shards\":2,\"active_shards\":2,\"relocating_shards\":0,\"initializing_shards\":0,"
			+ "\"unassigned_shards\":2}}}";
	private static final String TOTALS = "{\"docs\":{\"count\":1000,\"deleted\":10},\"store\":{\"size_in_bytes\":5242880},"
			+ "\"indexing\":{\"index_total\":600},\"refresh\":{\"total\":40,\"total_time_in_millis\":2000},"
			+ "\"merges\":{\"total\":6,\"total_time_in_millis\":3000},\"flush\":{\"total\":4,\"total_time_in_millis\":800}}";
	private static final String STATS = "{\"_all\":{\"primaries\":" + TOTALS + ",\"total\":" + TOTALS + "},"
			+ "\"indices\":{\"logs\":{\"uuid\":\"u1\",\"primaries\":" + TOTALS + ",\"total\":" + TOTALS + "}}}";

	@Test
	void indexRowHoldsTheHealthAndStatsOfTheIndex(@TempDir Path dir) throws Exception {
		HttpServer es = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		es.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.equals("/_cluster/health") ? HEALTH : path.equals("/_stats") ? STATS : ROOT;
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		es.start();
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.copy(Path.of("install/agent/config/eg_measures.ini"), config.resolve("eg_measures.ini"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null; // run alone, as from the command line
		PrintStream out = System.out;
		try {
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			ESIndexingTest test = new ESIndexingTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(es.getAddress().getPort()), "-mCount", "27"});
			test.computeMeasures(new Hashtable());
			System.setOut(out);
			System.out.println(printed);

			Matcher row = Pattern.compile("DESCRIPTOR : logs\\s+MEASURES\\s+: \\[([^\\]]+)\\]").matcher(printed.toString());
			assertTrue(row.find(), printed.toString());
			List<String> values = Arrays.asList(row.group(1).split(", "));
			// status yellow, 600 indexed over the 300 s period, 5 MB stored, 10 deleted and 1000 documents
			assertEquals(List.of("1.0", "2.0"), values.subList(0, 2));
			assertEquals(List.of("5.0", "10.0", "1000.0"), values.subList(6, 9));
			// shards, replicas, active primaries, active, relocating, initializing, unassigned
			assertEquals(List.of("2.0", "1.0", "2.0", "2.0", "0.0", "0.0", "2.0"), values.subList(15, 22));
		} finally {
			System.setOut(out);
			es.stop(0);
		}
	}
}
