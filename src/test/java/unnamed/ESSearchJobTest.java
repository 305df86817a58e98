package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * ESSearchTest, with the shipped eg_measures.ini, on a host whose default locale writes a decimal
 * comma, against a local responder that answers the REST paths of an Elasticsearch 7 node with
 * one index whose search rate is a fraction.
 */
public class ESSearchJobTest {

	private static final String ROOT = "{\"name\":\"n1\",\"cluster_name\":\"es\",\"version\":{\"number\":\"7.17.0\"}}";
	private static final String TOTALS = "{\"search\":{\"query_total\":650,\"query_time_in_millis\":1300},"
			+ "\"query_cache\":{\"evictions\":0,\"memory_size_in_bytes\":0},"
			+ "\"fielddata\":{\"evictions\":0,\"memory_size_in_bytes\":0}}";
	private static final String STATS = "{\"_all\":{\"primaries\":" + TOTALS + ",\"total\":" + TOTALS + "},"
			+ "\"indices\":{\"logs\":{\"uuid\":\"u1\",\"primaries\":" + TOTALS + ",\"total\":" + TOTALS + "}}}";

	@Test
	void aDecimalCommaLocaleStillReportsTheSearchRate(@TempDir Path dir) throws Exception {
		HttpServer es = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		es.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] bytes = (path.equals("/_stats") ? STATS : ROOT).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		es.start();
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		// the shipped eg_measures.ini; the base class keeps the folder it first saw, so it is set
		// here to one that outlives this test
		ElasticSearchBase.installDir = Path.of("install").toAbsolutePath().toString();
		EgMainAgent.me = null; // run alone, as from the command line
		PrintStream out = System.out;
		Locale locale = Locale.getDefault();
		Locale format = Locale.getDefault(Locale.Category.FORMAT);
		try {
			Locale.setDefault(Locale.GERMANY);
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			ESSearchTest test = new ESSearchTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(es.getAddress().getPort()), "-mCount", "6"});
			test.computeMeasures(new Hashtable());
			System.setOut(out);
			System.out.println(printed);

			Matcher row = Pattern.compile("DESCRIPTOR : logs\\s+MEASURES\\s+: \\[([^\\]]+)\\]").matcher(printed.toString());
			assertTrue(row.find(), printed.toString());
			List<String> values = Arrays.asList(row.group(1).split(", "));
			// 650 queries over the 300 s period
			assertEquals("2.17", values.get(1), values.toString());
		} finally {
			System.setOut(out);
			Locale.setDefault(locale);
			Locale.setDefault(Locale.Category.FORMAT, format);
			es.stop(0);
		}
	}
}
