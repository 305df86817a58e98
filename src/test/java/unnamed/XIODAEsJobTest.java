package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * XIODAEsTest against a fixed REST answer on 127.0.0.1 listing two DAEs, one of which answers
 * with a body that is not JSON.
 */
public class XIODAEsJobTest {

	@Test
	void aDaeWithAnUnreadableAnswerDoesNotStopTheOthers(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Map<String, String> daes = new LinkedHashMap<String, String>();
		daes.put("d1", "<html>busy</html>");
		daes.put("d2", "{\"content\":{\"fru-lifecycle-state\":\"failed\"}}");
		XIOInitGrpsJobTest.xms(server, "daes", daes);
		server.start();
		try {
			XIODAEsTest test = new XIODAEsTest(XIOInitGrpsJobTest.args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(-5.0), test.descMeasures.get("d1"), test.descMeasures.toString());
			assertEquals(Arrays.asList(4.0), test.descMeasures.get("d2"), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
