package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

/**
 * ESIndexingTest, with the shipped eg_measures.ini, on a host whose default locale writes a
 * decimal comma, over two polls against a local responder that answers the REST paths of an
 * Elasticsearch 7 node with one index whose indexing rate and refresh, merge and flush averages
 * are fractions; and with SSL on against a stand-in whose self-signed certificate the JVM does
 * not trust.
 */
public class ESIndexingJobTest {

	private static final String ROOT = "{\"name\":\"n1\",\"cluster_name\":\"es\",\"version\":{\"number\":\"7.17.0\"}}";
	private static final String HEALTH = "{\"cluster_name\":\"es\",\"status\":\"green\",\"number_of_nodes\":1,"
			+ "\"indices\":{\"logs\":{\"status\":\"green\",\"number_of_shards\":1,\"number_of_replicas\":0,"
			+ "\"active_primary_shards\":1,\"active_shards\":1,\"relocating_shards\":0,\"initializing_shards\":0,"
			+ "\"unassigned_shards\":0}}}";
	/** The index statistics after so many documents indexed, refreshes, merges and flushes, times in ms. */
	private static String stats(int indexed, int refreshes, int refreshMs, int merges, int mergeMs, int flushes, int flushMs) {
		String totals = "{\"docs\":{\"count\":1000,\"deleted\":10},\"store\":{\"size_in_bytes\":5242880},"
				+ "\"indexing\":{\"index_total\":" + indexed + "},\"refresh\":{\"total\":" + refreshes
				+ ",\"total_time_in_millis\":" + refreshMs + "},\"merges\":{\"total\":" + merges
				+ ",\"total_time_in_millis\":" + mergeMs + "},\"flush\":{\"total\":" + flushes
				+ ",\"total_time_in_millis\":" + flushMs + "}}";
		return "{\"_all\":{\"primaries\":" + totals + ",\"total\":" + totals + "},"
				+ "\"indices\":{\"logs\":{\"uuid\":\"u1\",\"primaries\":" + totals + ",\"total\":" + totals + "}}}";
	}

	/**
	 * Answers the REST paths of an Elasticsearch 7 node with one index on server, and starts it:
	 * the cluster health, the index statistics stats gives at the moment, the node's root for the rest.
	 */
	static <S extends HttpServer> S serve(S server, Supplier<String> stats) {
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			SMHttpJobTest.answer(exchange, 200, path.equals("/_cluster/health") ? HEALTH
					: path.equals("/_stats") ? stats.get() : ROOT);
		});
		server.start();
		return server;
	}

	/**
	 * The measures of the index row that one poll of test printed, with the shipped
	 * eg_measures.ini: the base class keeps the folder it first saw, so it is set to one that
	 * outlives the test, and left so for the Elasticsearch tests that run after.
	 */
	static List<String> poll(GenericTest test) {
		ElasticSearchBase.installDir = Path.of("install").toAbsolutePath().toString();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			test.egPrint = true; // as run alone, from the command line
			test.computeMeasures(new Hashtable());
		} finally {
			System.setOut(out);
		}
		System.out.println(printed);
		Matcher row = Pattern.compile("DESCRIPTOR : logs\\s+MEASURES\\s+: \\[([^\\]]+)\\]").matcher(printed.toString());
		assertTrue(row.find(), printed.toString());
		return Arrays.asList(row.group(1).split(", "));
	}

	/** Runs run with the default locale German, which writes a decimal comma, then puts the default locales back. */
	static void inGerman(Executable run) throws Throwable {
		Locale locale = Locale.getDefault();
		Locale display = Locale.getDefault(Locale.Category.DISPLAY);
		Locale format = Locale.getDefault(Locale.Category.FORMAT);
		try {
			Locale.setDefault(Locale.GERMANY);
			run.execute();
		} finally {
			Locale.setDefault(locale);
			Locale.setDefault(Locale.Category.DISPLAY, display);
			Locale.setDefault(Locale.Category.FORMAT, format);
		}
	}

	@Test
	void aDecimalCommaLocaleStillReportsRatesAndAverages(@TempDir Path dir) throws Throwable {
		String[] stats = {stats(650, 40, 2000, 6, 3000, 4, 800)};
		HttpServer es = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), () -> stats[0]);
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try {
			inGerman(() -> {
				ESIndexingTest test = new ESIndexingTest(new String[] {"-host", "127.0.0.1", "-port",
						String.valueOf(es.getAddress().getPort()), "-mCount", "27"});
				// 650 documents indexed over the 300 s period
				assertEquals("2.17", poll(test).get(1));
				// since then 10 refreshes in 500 ms, 2 merges in 1000 ms and 2 flushes in 400 ms
				stats[0] = stats(650, 50, 2500, 8, 4000, 6, 1200);
				assertEquals(List.of("0.05", "0.5", "0.2"), poll(test).subList(24, 27));
			});
		} finally {
			es.stop(0);
		}
	}

	@Test
	void aSelfSignedServerIsReadOverHttps(@TempDir Path dir) throws Exception {
		HttpsServer es = PureArrPerfJobTest.trustedServer(dir);
		// the certificate stays self-signed: the JVM is not told to trust it
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		serve(es, () -> stats(10, 1, 1, 1, 1, 1, 1));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try {
			poll(new ESIndexingTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(es.getAddress().getPort()),
					"-ssl", "true", "-mCount", "27"}));
		} finally {
			es.stop(0);
		}
	}
}
