package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XIOSCtrlrTest against a local XMS (REST API version 2) whose first storage controller answers a
 * body that is not JSON.
 */
public class XIOSCtrlrJobTest {

	@Test
	void anUnparsableControllerLeavesTheOtherReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Map<String, String> controllers = new LinkedHashMap<String, String>();
		controllers.put("X1-SC1", "<html>busy</html>");
		controllers.put("X1-SC2", "{\"content\":{\"current-health-state\":\"healthy\"}}");
		XIOInitGrpsJobTest.xms(server, "storage-controllers", controllers);
		server.start();
		try {
			XIOSCtrlrTest test = new XIOSCtrlrTest(XIOInitGrpsJobTest.args(server));
			test.egPrint = false;
			test.timeout = 5000;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals(Collections.nCopies(13, -5.0), test.descMeasures.get("X1-SC1"));
			assertTrue(test.descMeasures.containsKey("X1-SC2"), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
