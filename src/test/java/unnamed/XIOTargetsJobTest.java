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
 * XIOTargetsTest against a local XMS (REST API version 2) whose target has no link errors.
 */
public class XIOTargetsJobTest {

	@Test
	void errorCountsThatStayZeroGiveNoNewErrors(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		XIOInitGrpsJobTest.xms(server, "targets", Collections.singletonMap("X1-SC1-fc1",
				"{\"content\":{\"port-state\":\"up\",\"fc-loss-of-signal-count\":0,\"fc-loss-of-sync-count\":0}}"));
		server.start();
		try {
			XIOTargetsTest test = new XIOTargetsTest(XIOInitGrpsJobTest.args(server));
			test.egPrint = false;
			test.timeout = 5000;
			test.timeSinceLastTest = 60;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			test.computeMeasures(new Hashtable());
			ArrayList measures = (ArrayList) test.descMeasures.get("X1-SC1-fc1");
			assertEquals("[0.0, 0.0, 0.0, 0.0]", String.valueOf(measures.subList(14, 18)));
		} finally {
			server.stop(0);
		}
	}
}
