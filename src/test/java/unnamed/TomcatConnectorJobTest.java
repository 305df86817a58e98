package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TomcatConnectorTest over HTTP against a local stand-in for the agent's status page, over two
 * polls. After a server restart the counters drop, so the averages of that poll are unknown (-5).
 */
public class TomcatConnectorJobTest {

	// the request processor line of the current poll
	private static String line;

	@Test
	void aRestartReportsNoAverageProcessingTime(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange, 200, line + "\n"));
		server.start();
		try {
			int port = server.getAddress().getPort();
			TomcatConnectorTest test = new TomcatConnectorTest(new String[] {"-host", "127.0.0.1", "-port", "" + port,
					"-rptName", "tomcat", "-mCount", "5", "-url", "http://127.0.0.1:" + port + "/status"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();

			line = "ReqProcessor:http-8080,1000,60000,2048000,1024000,4";
			test.computeMeasures(new Hashtable());
			line = "ReqProcessor:http-8080,10,3000,20480,10240,0";
			test.computeMeasures(new Hashtable());
			assertEquals("[-5.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(test.descMeasures.get("http-8080")), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
