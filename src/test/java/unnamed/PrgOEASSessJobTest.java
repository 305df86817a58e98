package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PrgOEASSessTest against a local stand-in for the OpenEdge application server's REST API.
 */
public class PrgOEASSessJobTest {

	private static final String SESSIONS = "{\"status\":\"Success\",\"message\":\"\",\"result\":{\"OEABLSession\":["
			+ "{\"adapterType\":\"APSV\",\"sessionID\":\"1\",\"sessionState\":\"IDLE\",\"lastAccessStr\":\"2024-01-01T10:00:00\"},"
			+ "{\"adapterType\":\"APSV\",\"sessionID\":\"2\",\"sessionState\":\"ACTIVE\",\"lastAccessStr\":\"2024-01-01T10:00:05.123-0500\"}]}}";

	private static HttpServer start() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/oemanager/applications/", SESSIONS);
		server.start();
		return server;
	}

	private static ArrayList run(int port, int serverPort) {
		PrgOEASSessTest test = new PrgOEASSessTest(new String[] {"-host", "127.0.0.1", "-port", "" + port,
				"-user", "admin", "-password", "secret", "-server", "oepas1", "-server_port", "" + serverPort,
				"-ssl", "false"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return (ArrayList)test.descMeasures.get("APSV");
	}

	@Test
	void aSessionWithAShortAccessTimeDoesNotDropTheOthers(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = start();
		try {
			int port = server.getAddress().getPort();
			ArrayList measures = run(port, port);
			assertNotNull(measures);
			// total, active, idle, reserved
			assertEquals("[2.0, 1.0, 1.0, 0.0]", measures.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void requestsGoToTheConfiguredServerPort(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		int closedPort = MySqlDbUsaTestTest.freePort();
		HttpServer server = start();
		try {
			ArrayList measures = run(closedPort, server.getAddress().getPort());
			assertNotNull(measures);
			assertEquals(2.0, ((Double)measures.get(0)).doubleValue(), 0.0);
		} finally {
			server.stop(0);
		}
	}
}
