package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WASJVMTest against a local stand-in for the monitoring web application on the application
 * server, which answers the JVM line only to the configured user and password.
 */
public class WASJVMJobTest {

	/** Three memory values in bytes, then GC count and time, sessions, JMS and queue counters. */
	private static final String LINE = "1048576,524288,262144,10,500,3,0,0,0,0,20,100";

	/** The same line twice: heap 25 %, two memory values in KB, no changes, no collections. */
	private static final String MEASURES = "[25.0, 512.0, 256.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";

	private static WASJVMTest poll(String user, Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange,
				auth.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, LINE));
		server.start();
		try {
			WASJVMTest test = new WASJVMTest(new String[] {"-host", "127.0.0.1", "-port", "9080",
					"-appport", "" + server.getAddress().getPort(), "-serverhostname", "127.0.0.1", "-nodename", "node1",
					"-servername", "server1", "-connectorport", "8880", "-user", user, "-password", "secret", "-ssl", "false"});
			test.egPrint = false;
			test.timeSinceLastTest = 300;
			test.computeMeasures(new Hashtable());
			test.computeMeasures(new Hashtable());
			return test;
		} finally {
			server.stop(0);
		}
	}

	@Test
	void noCollectionBetweenTwoPollsGivesZeroTimes(@TempDir Path dir) throws Exception {
		// nothing changed: no collections and no queue entries, so both average times are 0
		assertEquals(MEASURES, String.valueOf(poll("wasadmin", dir).measures));
	}

	@Test
	void aUserNameWithASpaceSignsIn(@TempDir Path dir) throws Exception {
		assertEquals(MEASURES, String.valueOf(poll("was admin", dir).measures));
	}
}
