package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxNsIpv6Test against a local stand-in for a NetScaler's NITRO interface.
 */
public class CtxNsIpv6JobTest {

	/**
	 * A stand-in taking the login and logout posts and answering GET stat/RESOURCE with the object
	 * stats holds for RESOURCE at the moment, as {"errorcode":0,"RESOURCE":OBJECT}; a resource it
	 * does not hold has no objects.
	 */
	static HttpServer nitro(Map<String, String> stats) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/nitro/v1/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			String resource = path.substring(path.lastIndexOf('/') + 1);
			String object = path.startsWith("/nitro/v1/stat/") ? stats.get(resource) : null;
			SMHttpJobTest.answer(exchange, 200, "{\"errorcode\":0,\"message\":\"Done\",\"sessionid\":\"1\""
					+ (object == null ? "" : ",\"" + resource + "\":" + object) + "}");
		});
		server.start();
		return server;
	}

	/** The test's arguments; a collection is due again one second after the last. */
	static String[] args(HttpServer server) {
		return new String[] {"-host", "127.0.0.1:" + server.getAddress().getPort(), "-port", "80",
				"-NetScaler_username", "monitor", "-egMeasPeriod", "1"};
	}

	private static final String[] COUNTERS = {"ipv6totrxpkts", "ipv6totrxbytes", "ipv6tottxpkts", "ipv6tottxbytes",
			"ipv6totroutepkts", "ipv6totroutembits", "ipv6fragtotrxpkts", "ipv6fragtottcpreassembled",
			"ipv6fragtotudpreassembled", "ipv6fragtotpktsforward", "ipv6toticmprx", "ipv6toticmptx", "ipv6errhdr",
			"ipv6badcksum", "ipv6errrxpkt", "ipv6landattack"};

	private static String counters(long value, String missing) {
		StringBuilder object = new StringBuilder("{");
		for (String counter : COUNTERS) {
			if (!counter.equals(missing)) {
				object.append(object.length() > 1 ? "," : "").append("\"" + counter + "\":\"" + value + "\"");
			}
		}
		return object.append("}").toString();
	}

	@Test
	void aCounterMissingFromAPollIsReportedUnknown(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Map<String, String> stats = new ConcurrentHashMap<>();
		HttpServer server = nitro(stats);
		try {
			CtxNsIpv6Test test = new CtxNsIpv6Test(args(server));
			test.egPrint = false;
			stats.put("protocolipv6", counters(1000, null));
			// each run starts as the tester starts it, which notes the time since the last one
			test.initTest();
			test.computeMeasures(new Hashtable());
			Thread.sleep(1100);
			// transmitted packets are not in the second answer
			stats.put("protocolipv6", counters(1010, "ipv6tottxpkts"));
			test.initTest();
			test.computeMeasures(new Hashtable());
			assertEquals(10.0, ((Double) test.measures.get(0)).doubleValue(), String.valueOf(test.measures));
			assertEquals(-1.0, ((Double) test.measures.get(2)).doubleValue(), String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}
}
