package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * CouchDBUpTimeTest over two polls against a CouchDB stand-in on 127.0.0.1 whose
 * _node/_local/_system answers the uptime once and is then unavailable.
 */
public class CouchDBUpTimeJobTest {

	@Test
	void anUptimeThatIsNotAnsweredIsNoReboot(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/logs"));
		AtomicInteger systemCalls = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean system = exchange.getRequestURI().getPath().equals("/_node/_local/_system");
			if (system && systemCalls.incrementAndGet() > 1) {
				SMHttpJobTest.answer(exchange, 503, "");
			} else {
				SMHttpJobTest.answer(exchange, 200, system ? "{\"uptime\":7200}" : "{}");
			}
		});
		server.start();
		try {
			CouchDBUpTimeTest test = new CouchDBUpTimeTest(new String[] {"-host", "127.0.0.1",
					"-port", "" + server.getAddress().getPort(), "-username", "none", "-password", "none", "-mCount", "3"});
			test.egPrint = false;
			test.measurePeriod = 0;
			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(120.0, -5.0, -5.0), test.measures);

			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(-1.0, -1.0, -1.0), test.measures);
		} finally {
			server.stop(0);
		}
	}
}
