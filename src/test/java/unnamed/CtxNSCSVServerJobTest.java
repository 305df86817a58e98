package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxNSCSVServerTest against a local stand-in for a NetScaler's NITRO interface
 * (CtxNsIpv6JobTest.nitro).
 */
public class CtxNSCSVServerJobTest {

	private static String server(String serverConnections) {
		return "[{\"name\":\"cs1\",\"state\":\"UP\",\"primaryport\":\"80\",\"type\":\"HTTP\",\"primaryipaddress\":\"10.0.0.1\""
				+ (serverConnections == null ? "" : ",\"cursrvrconnections\":\"" + serverConnections + "\"") + "}]";
	}

	@Test
	void aCounterMissingFromAPollIsReportedUnknown(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Map<String, String> stats = new ConcurrentHashMap<>();
		HttpServer server = CtxNsIpv6JobTest.nitro(stats);
		try {
			CtxNSCSVServerTest test = new CtxNSCSVServerTest(CtxNsIpv6JobTest.args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			stats.put("csvserver", server("40"));
			// each run starts as the tester starts it, which notes the time since the last one
			test.initTest();
			test.computeMeasures(new Hashtable());
			Thread.sleep(1100);
			// the server connections are not in the second answer
			stats.put("csvserver", server(null));
			test.initTest();
			test.computeMeasures(new Hashtable());
			ArrayList measures = (ArrayList) test.descMeasures.get("cs1");
			// state UP, then the change of the server connections
			assertEquals(100.0, ((Double) measures.get(0)).doubleValue(), String.valueOf(measures));
			assertEquals(-5.0, ((Double) measures.get(11)).doubleValue(), String.valueOf(measures));
		} finally {
			server.stop(0);
		}
	}
}
