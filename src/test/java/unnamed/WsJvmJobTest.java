package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WsJvmTest against a local stand-in for the monitoring page on the application server, which
 * answers one JVM's memory lines in KB.
 */
public class WsJvmJobTest {

	private static final String PAGE = "jvmRuntimeModule:server1_node1:totalMemory=2048\n"
			+ "jvmRuntimeModule:server1_node1:usedMemory=1536\n"
			+ "jvmRuntimeModule:server1_node1:freeMemory=512\n";

	/** One poll of the page that server answers, with the test's arguments after host and port. */
	private static Hashtable poll(HttpServer server, String... args) {
		RabMQNodeStJobTest.serve(server, "/egurkha/egurkha/EgWebSphere.jsp", PAGE);
		server.start();
		String[] all = new String[args.length + 6];
		System.arraycopy(new String[] {"-host", "127.0.0.1", "-port", "9080", "-webServerPort",
				"" + server.getAddress().getPort()}, 0, all, 0, 6);
		System.arraycopy(args, 0, all, 6, args.length);
		WsJvmTest test = new WsJvmTest(all);
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test.descMeasures;
	}

	@Test
	void anSslPollLeavesTheJvmWideHttpsDefaultsAlone(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpsServer server = PureArrPerfJobTest.trustedServer(dir);
		try {
			Hashtable m = poll(server, "-ssl", "true", "-ndmanager", "none", "-user", "none");
			assertEquals(Arrays.asList(2.0, 1.5, 0.5), m.get("server1"), m.toString());
		} finally {
			PureArrPerfJobTest.stop(server);
		}
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
		assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
	}

	@Test
	void aConfigWithoutUserOrNdmanagerIsPolled(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		try {
			Hashtable m = poll(server, "-ssl", "false");
			assertEquals(Arrays.asList(2.0, 1.5, 0.5), m.get("server1"), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
