package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * SiebelEventTest over two polls of a local SWSE stats page whose timed statistics give their
 * total time and count as "time+count" in the second column.
 */
public class SiebelEventJobTest {

	static String page(int openTime, int openCount) {
		return "<html><body><h2>System Stats:</h2><table border=1>"
				+ "<tr><td>Statistic</td><td>Value</td><td>Mean</td></tr>"
				+ "<tr><td>Open Session Time</td><td>" + openCount + "</td><td>" + openTime + "<br>" + openCount + "</td></tr>"
				+ "<tr><td>Close Session Time</td><td>4</td><td>200<br>4</td></tr>"
				+ "</table></body></html>";
	}

	@Test
	void averagesComeFromTheTimeAndCountOfEachStatistic(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("tmp"));
		String[] body = {page(500, 20)};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/_stats.swe", exchange -> SMHttpJobTest.answer(exchange, 200, body[0]));
		server.start();
		try {
			SiebelEventTest test = new SiebelEventTest(new String[] {"-host", "127.0.0.1", "-port", "80",
					"-rptName", "siebel-event-job-test", "-egMeasPeriod", "1",
					"-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/_stats.swe"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			body[0] = page(800, 30);
			Thread.sleep(1100);
			test.computeMeasures(new Hashtable());
			// open sessions: (800 - 500) / (30 - 20); close sessions: no new one, so -5
			assertEquals(30.0, test.measures.get(3), test.measures.toString());
			assertEquals(-5.0, test.measures.get(5), test.measures.toString());
		} finally {
			server.stop(0);
		}
	}
}
