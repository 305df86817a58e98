package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XIOInitGrpsTest against a local XMS (REST API version 2) with one initiator group.
 */
public class XIOInitGrpsJobTest {

	@Test
	void aGroupNameWithASpaceIsRead(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		xms(server, "initiator-groups", Collections.singletonMap("db hosts", "{\"content\":{\"iops\":12}}"));
		server.start();
		try {
			XIOInitGrpsTest test = test(server);
			test.computeMeasures(new Hashtable());
			assertTrue(test.descMeasures.containsKey("db hosts"), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aCycleWithoutAnswerStartsANewBaseline(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Map<String, String> groups = new ConcurrentHashMap<String, String>();
		groups.put("g1", "{\"content\":{\"acc-num-of-rd\":1000}}");
		xms(server, "initiator-groups", groups);
		server.start();
		try {
			XIOInitGrpsTest test = test(server);
			test.computeMeasures(new Hashtable());
			String xms = test.baseURL;
			test.baseURL = "http://127.0.0.1:" + MySqlDbUsaTestTest.freePort() + "/api/json/";
			test.computeMeasures(new Hashtable());
			test.baseURL = xms;
			groups.put("g1", "{\"content\":{\"acc-num-of-rd\":7000}}");
			test.computeMeasures(new Hashtable());
			assertEquals(-5.0, ((ArrayList) test.descMeasures.get("g1")).get(6));
		} finally {
			server.stop(0);
		}
	}

	private static XIOInitGrpsTest test(HttpServer server) {
		XIOInitGrpsTest test = new XIOInitGrpsTest(args(server));
		test.egPrint = false;
		test.timeout = 5000;
		test.timeSinceLastTest = 60;
		test.descMeasures = new Hashtable();
		return test;
	}

	/** The arguments of an XIO test pointed at the server, cluster c1. */
	static String[] args(HttpServer server) {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getAddress().getPort()),
				"-ssl", "false", "-user", "admin", "-password", "pw", "-clustername", "c1"};
	}

	/**
	 * Serves the version 2 type list and one type: its list of objects (name -> href) and each
	 * object, asked for by ?name= or by its href, as the given body; an unknown name is answered 404.
	 */
	static void xms(HttpServer server, String type, Map<String, String> objects) {
		String path = "/api/json/v2/types";
		server.createContext(path, exchange -> SMHttpJobTest.answer(exchange,
				exchange.getRequestURI().getPath().equals(path) ? 200 : 404, "{}"));
		server.createContext(path + "/" + type, exchange -> {
			String name = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("name=")) {
					name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
			String id = exchange.getRequestURI().getPath().substring((path + "/" + type).length());
			if (name == null && id.length() > 1) {
				name = (String) objects.keySet().toArray()[Integer.parseInt(id.substring(1)) - 1];
			}
			if (name == null) {
				StringBuilder list = new StringBuilder();
				int i = 0;
				for (String each : objects.keySet()) {
					list.append(i == 0 ? "" : ",").append("{\"name\":\"").append(each).append("\",\"href\":\"http://127.0.0.1:")
							.append(server.getAddress().getPort()).append(path).append("/").append(type).append("/").append(++i).append("\"}");
				}
				SMHttpJobTest.answer(exchange, 200, "{\"" + type + "\":[" + list + "],\"links\":[]}");
			} else if (objects.containsKey(name)) {
				SMHttpJobTest.answer(exchange, 200, objects.get(name));
			} else {
				SMHttpJobTest.answer(exchange, 404, "");
			}
		});
	}
}
