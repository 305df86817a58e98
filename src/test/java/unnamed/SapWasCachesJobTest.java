package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SapWasCachesTest against a local stand-in for the start service's SAPControl SOAP service that
 * lists the caches of a server.
 */
public class SapWasCachesJobTest {

	/** A stand-in answering every SOAP request with the body of the moment, in an envelope. */
	static HttpServer serve(Supplier<String> body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			SMHttpJobTest.answer(exchange, 200, SAPLocksJobTest.HEAD + body.get() + SAPLocksJobTest.TAIL);
		});
		server.start();
		return server;
	}

	static String[] args(HttpServer server) {
		return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-wsdl_port", "" + server.getAddress().getPort(),
				"-os_username", "none", "-os_password", "none"};
	}

	private static String cache(String name, String invalidations) {
		return "<cache><cachename>" + name + "</cachename><processname>server0</processname><type>local</type>"
				+ "<size>1048576</size><attrSize>0</attrSize><keysSize>20</keysSize><cachedObjects>20</cachedObjects>"
				+ "<usedObjects>20</usedObjects><puts>40</puts><gets>200</gets><hits>150</hits><changes>0</changes>"
				+ "<removes>0</removes><evictions>0</evictions>" + invalidations
				+ "<updateTime>2024 01 01 12:00:00</updateTime><dispstatus>SAPControl-GREEN</dispstatus></cache>";
	}

	@Test
	void everyCacheOfALongListIsReadWhole(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		StringBuilder list = new StringBuilder("<SAPControl:J2EEGetCacheStatisticResponse>");
		for (int i = 0; i < 300; i++) {
			list.append(cache("ServerCache" + i, "<instanceInvalidations>0</instanceInvalidations><clusterInvalidations>0</clusterInvalidations>"));
		}
		list.append("</SAPControl:J2EEGetCacheStatisticResponse>");
		HttpServer server = serve(() -> list.toString());
		try {
			SapWasCachesTest test = new SapWasCachesTest(args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			// status GREEN, size, hit ratio 150 of 200, no invalidations yet
			for (int i = 0; i < 300; i++) {
				assertEquals("[1.0, 1048576.0, 75.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("server0\\ServerCache" + i)),
						"ServerCache" + i);
			}
		} finally {
			server.stop(0);
		}
	}

	private static String[] invalidations;

	@Test
	void theSecondPollReportsTheInvalidationsSinceTheFirst(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = serve(() -> "<SAPControl:J2EEGetCacheStatisticResponse>" + cache("ServerCache", "<instanceInvalidations>"
				+ invalidations[0] + "</instanceInvalidations><clusterInvalidations>" + invalidations[1] + "</clusterInvalidations>")
				+ "</SAPControl:J2EEGetCacheStatisticResponse>");
		try {
			SapWasCachesTest test = new SapWasCachesTest(args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			invalidations = new String[] {"10", "3"};
			test.computeMeasures(new Hashtable());
			invalidations = new String[] {"14", "4"};
			test.computeMeasures(new Hashtable());
			// 4 more instance invalidations, 1 more cluster invalidation
			assertEquals("[1.0, 1048576.0, 75.0, 4.0, 1.0]", String.valueOf(test.descMeasures.get("server0\\ServerCache")));
		} finally {
			server.stop(0);
		}
	}
}
