package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XIOXMSTest against a local XMS (REST API version 2) that has been up for one day.
 */
public class XIOXMSJobTest {

	@Test
	void anUptimeOfOneDayIsReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/logs"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		XIOInitGrpsJobTest.xms(server, "xms", Collections.singletonMap("xms", "{\"content\":{\"uptime\":\"1 day 2:03:04\"}}"));
		server.start();
		try {
			XIOXMSTest test = new XIOXMSTest(XIOInitGrpsJobTest.args(server));
			test.egPrint = false;
			test.timeout = 5000;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals(1.0, ((ArrayList) test.descMeasures.get("xms")).get(21));
		} finally {
			server.stop(0);
		}
	}
}
