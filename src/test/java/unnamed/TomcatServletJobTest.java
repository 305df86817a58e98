package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TomcatServletTest over HTTP against a local stand-in for the agent's status page. A servlet line
 * without the three load values reports them as -5, not those of the servlet before it.
 */
public class TomcatServletJobTest {

	@Test
	void aServletWithoutLoadValuesGetsNoneOfAnother(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/",
				"J2EEType:jsp,10,500,200,10,1,3,40,20\n"
				+ "J2EEType:default,20,800,300,20,0\n");
		server.start();
		try {
			int port = server.getAddress().getPort();
			TomcatServletTest test = new TomcatServletTest(new String[] {"-host", "127.0.0.1", "-port", "" + port,
					"-rptName", "tomcat", "-mCount", "8", "-url", "http://127.0.0.1:" + port + "/status"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();

			test.computeMeasures(new Hashtable());
			// the last three values: load on startup, load time, class load time
			assertEquals("[3.0, 40.0, 20.0]", String.valueOf(((List) test.descMeasures.get("jsp")).subList(5, 8)),
					test.descMeasures.toString());
			assertEquals("[-5.0, -5.0, -5.0]", String.valueOf(((List) test.descMeasures.get("default")).subList(5, 8)),
					test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
