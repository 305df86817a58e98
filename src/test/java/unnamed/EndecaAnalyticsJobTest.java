package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EndecaAnalyticsTest against a local stand-in for the server's stats page, whose analytics
 * timings (accumulated milliseconds and count) grow between polls.
 */
public class EndecaAnalyticsJobTest {

	private static String stats(int total, int count) {
		String stat = "";
		for (String name : new String[] {"Total processing time", "Query parsing time", "Type checking time",
				"Evaluation time"}) {
			stat += "<stat name=\"" + name + "\" total=\"" + total + "\" n=\"" + count + "\"/>";
		}
		return "<stats><analytics_performance>" + stat + "</analytics_performance></stats>";
	}

	@Test
	void eachPollAveragesTheQueriesSinceThePollBefore(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String[] page = {stats(1000, 10)};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/admin", exchange -> SMHttpJobTest.answer(exchange, 200, page[0]));
		server.start();
		try {
			EndecaAnalyticsTest test = new EndecaAnalyticsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-perfStatURL", "http://127.0.0.1:" + server.getAddress().getPort()});
			test.egPrint = false;
			test.measurePeriod = 0;
			test.computeMeasures(new Hashtable());
			page[0] = stats(3000, 20);
			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(0.2, 0.2, 0.2, 0.2), test.measures);
			page[0] = stats(7000, 30);
			test.computeMeasures(new Hashtable());
			// 4000 ms over the 10 queries since the second poll
			assertEquals(Arrays.asList(0.4, 0.4, 0.4, 0.4), test.measures);
		} finally {
			server.stop(0);
		}
	}
}
