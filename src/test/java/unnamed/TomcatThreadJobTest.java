package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TomcatThreadTest over HTTP against a local stand-in for the agent's status page. A pool line
 * that lacks some values is skipped or padded with -5, and the pools after it are still reported.
 */
public class TomcatThreadJobTest {

	@Test
	void shortPoolLinesDoNotStopTheLaterPools(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/",
				"Threadpool:ajp,4,1,100,50\n"
				+ "Threadpool:http-8080,10,2,200,50,10,1000,20\n"
				+ "Threadpool:http-8443,20,5,100,50,10,500,30,100\n");
		server.start();
		try {
			int port = server.getAddress().getPort();
			TomcatThreadTest test = new TomcatThreadTest(new String[] {"-host", "127.0.0.1", "-port", "" + port,
					"-rptName", "tomcat", "-mCount", "9", "-url", "http://127.0.0.1:" + port + "/status"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();

			test.computeMeasures(new Hashtable());
			assertEquals("[10.0, 2.0, 200.0, 50.0, 10.0, 1.0, -5.0, -5.0, -5.0]", String.valueOf(test.descMeasures.get("http-8080")),
					test.descMeasures.toString());
			assertEquals("[20.0, 5.0, 100.0, 50.0, 10.0, 5.0, 500.0, 30.0, 100.0]", String.valueOf(test.descMeasures.get("http-8443")),
					test.descMeasures.toString());
			assertEquals(2, test.descMeasures.size(), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
