package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XIOSSDsTest against a local XMS (REST API version 2) with one disabled SSD.
 */
public class XIOSSDsJobTest {

	@Test
	void aDisabledSsdIsReportedAsDisabled(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		XIOInitGrpsJobTest.xms(server, "ssds", Collections.singletonMap("wwn-1",
				"{\"content\":{\"health-state\":\"healthy\",\"enabled-state\":\"disabled\",\"rg-id\":[\"g\",\"rg1\",1]}}"));
		server.start();
		try {
			XIOSSDsTest test = new XIOSSDsTest(XIOInitGrpsJobTest.args(server));
			test.egPrint = false;
			test.timeout = 5000;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			ArrayList measures = (ArrayList) test.descMeasures.get("rg1/wwn-1");
			assertEquals(1.0, measures.get(1));
		} finally {
			server.stop(0);
		}
	}
}
