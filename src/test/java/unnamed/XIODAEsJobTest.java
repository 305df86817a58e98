package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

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
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/json/v2/types/daes/";
		server.createContext("/api/json/v2/types", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String body = "{}";
			if (query.equals("cluster-name=c1")) {
				body = "{\"daes\":[{\"name\":\"d1\",\"href\":\"" + base + "1\"},{\"name\":\"d2\",\"href\":\"" + base + "2\"}]}";
			} else if (query.startsWith("name=d1")) {
				body = "<html>busy</html>";
			} else if (query.startsWith("name=d2")) {
				body = "{\"content\":{\"fru-lifecycle-state\":\"failed\"}}";
			}
			SMHttpJobTest.answer(exchange, 200, body);
		});
		server.start();
		try {
			XIODAEsTest test = new XIODAEsTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-user", "admin", "-password", "secret",
					"-ssl", "false", "-clustername", "c1"});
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
