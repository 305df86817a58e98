package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ApacheStatusTest against a local status page whose total traffic passes from kB to MB between
 * two polls.
 */
public class ApacheStatusJobTest {

	private static volatile String traffic = "900 kB";

	@Test
	void trafficRateSurvivesAUnitChange(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/server-status", exchange -> SMHttpJobTest.answer(exchange, 200,
				"<dl><dt>Total accesses: 10 - Total Traffic: " + traffic + "</dt>\n</dl>\n"));
		server.start();
		try {
			ApacheStatusTest test = new ApacheStatusTest(new String[] {"-host", "127.0.0.1", "-port", "80",
					"-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/server-status"});
			test.egPrint = false;
			test.timeout = 5000;
			test.timeSinceLastTest = 1;
			test.computeMeasures(new Hashtable());
			traffic = "1.0 MB";
			test.computeMeasures(new Hashtable());
			double rate = ((Double)test.measures.get(1)).doubleValue();
			assertEquals(124.0, rate, 0.01);
		} finally {
			server.stop(0);
		}
	}
}
