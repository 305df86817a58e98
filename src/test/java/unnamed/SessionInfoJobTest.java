package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SessionInfoTest over successive polls of a web server's /.perf page on 127.0.0.1, whose count of
 * sessions created rises and then drops, as it does when the server restarts.
 */
public class SessionInfoJobTest {

	private String created;

	@Test
	void aDropOfSessionsCreatedIsNoNegativeValue(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/.perf", exchange -> SMHttpJobTest.answer(exchange, 200,
				"SessionCreationInfo:\n------------------------\nActive Sessions 5\nTotal Sessions Created " + created + "/1000\n"));
		server.start();
		try {
			SessionInfoTest test = new SessionInfoTest(new String[] {"-host", "127.0.0.1",
					"-port", String.valueOf(server.getAddress().getPort()), "-egMeasPeriod", "1"});
			test.egPrint = false;
			assertEquals(Arrays.asList(5.0, -5.0, 1000.0), poll(test, "120"));
			assertEquals(Arrays.asList(5.0, 15.0, 1000.0), poll(test, "135"));
			assertEquals(Arrays.asList(5.0, -5.0, 1000.0), poll(test, "100"));
		} finally {
			server.stop(0);
		}
	}

	/** One poll, a second after the last: the test fetches the page at most once in 0.9 of its period. */
	private java.util.List poll(SessionInfoTest test, String value) throws InterruptedException {
		created = value;
		Thread.sleep(1000);
		test.computeMeasures(new Hashtable());
		return test.measures;
	}
}
