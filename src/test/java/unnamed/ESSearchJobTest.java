package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * ESSearchTest, with the shipped eg_measures.ini, on a host whose default locale writes a decimal
 * comma, against the local Elasticsearch 7 stand-in of ESIndexingJobTest, with one index whose
 * search rate is a fraction.
 */
public class ESSearchJobTest {

	private static final String TOTALS = "{\"search\":{\"query_total\":650,\"query_time_in_millis\":1300},"
			+ "\"query_cache\":{\"evictions\":0,\"memory_size_in_bytes\":0},"
			+ "\"fielddata\":{\"evictions\":0,\"memory_size_in_bytes\":0}}";
	private static final String STATS = "{\"_all\":{\"primaries\":" + TOTALS + ",\"total\":" + TOTALS + "},"
			+ "\"indices\":{\"logs\":{\"uuid\":\"u1\",\"primaries\":" + TOTALS + ",\"total\":" + TOTALS + "}}}";

	@Test
	void aDecimalCommaLocaleStillReportsTheSearchRate(@TempDir Path dir) throws Throwable {
		HttpServer es = ESIndexingJobTest.serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), () -> STATS);
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try {
			ESIndexingJobTest.inGerman(() -> {
				List<String> values = ESIndexingJobTest.poll(new ESSearchTest(new String[] {"-host", "127.0.0.1", "-port",
						String.valueOf(es.getAddress().getPort()), "-mCount", "6"}));
				// 650 queries over the 300 s period
				assertEquals("2.17", values.get(1), values.toString());
			});
		} finally {
			es.stop(0);
		}
	}
}
