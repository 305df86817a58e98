package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WLWebAppsTest against a local stand-in for the monitoring JSP deployed on the application server.
 */
public class WLWebAppsJobTest {

	@Test
	void theNonePlaceholderForTheUrlReachesTheServer(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/egurkha/WLWebAppsTest.jsp", "WLWebAppsTest:shop,3,7,12,1\n");
		server.start();
		try {
			WLWebAppsTest test = new WLWebAppsTest(new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort(),
					"-url", "none", "-version", "10.3", "-user", "monitor", "-password", "secret", "-server", "AdminServer",
					"-ssl", "false", "-useWarFile", "Yes"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			// the third value is a change since the last poll, so the first poll has none
			assertEquals("[3.0, 7.0, -5.0, 1.0]", String.valueOf(test.descMeasures.get("shop")));
		} finally {
			server.stop(0);
		}
	}
}
