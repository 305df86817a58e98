package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsServer;

/**
 * EMCECSVDCGCTest against a local HTTPS stand-in for the ECS management REST API: /login hands
 * out a token, and the local zone's dashboard holds the garbage collection figures, the scan
 * time as a list of samples.
 */
public class EMCECSVDCGCJobTest {

	@Test
	void scanAndReclaimTimesAreReportedAsRead(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Object[] ecs = ecs(dir, Map.of("/dashboard/zones/localzone", "{\"name\": \"vdc1\", \"gcIsInProgress\": \"true\","
				+ " \"gcDiskJobIsRunning\": \"false\", \"gcCopyChunksTotal\": 0, \"gcCopyChunksSuccess\": 0,"
				+ " \"gcUserReclaimed\": 2147483648, \"gcSystemReclaimed\": 1073741824,"
				+ " \"gcScanTime\": [{\"t\": \"1\", \"Value\": \"120\"}, {\"t\": \"2\", \"Value\": \"180\"}], \"gcReclaimTime\": 45}"));
		try {
			EMCECSVDCGCTest test = new EMCECSVDCGCTest(new String[] {"-host", "127.0.0.1", "-port", (String) ecs[1],
					"-username", "monitor", "-password", "secret"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			ArrayList row = (ArrayList) test.descMeasures.get("vdc1");
			// user and system data reclaimed in GB, then the scan and reclaim times
			assertEquals("[2.0, 1.0, 180.0, 45.0]", row == null ? null : row.subList(4, 8).toString(), test.descMeasures.toString());
		} finally {
			stop(ecs);
		}
	}

	/**
	 * An ECS stand-in on 127.0.0.1 with a new self-signed certificate that HTTPS connections trust
	 * until {@link #stop}: /login answers a token, the paths of answers their JSON, others 404.
	 * Returns the server, its port as text and the socket factory to put back.
	 */
	static Object[] ecs(Path dir, Map<String, String> answers) throws Exception {
		HttpsServer server = PureArrPerfJobTest.trustedServer(dir);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/login")) {
				exchange.getResponseHeaders().add("X-SDS-AUTH-TOKEN", "token1");
				SMHttpJobTest.answer(exchange, 200, "");
			} else if (answers.containsKey(path) && "token1".equals(exchange.getRequestHeaders().getFirst("X-SDS-AUTH-TOKEN"))) {
				SMHttpJobTest.answer(exchange, 200, answers.get(path));
			} else {
				SMHttpJobTest.answer(exchange, 404, "");
			}
		});
		server.start();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve("ks.p12").toFile())) {
			ks.load(in, "secret".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		return new Object[] {server, String.valueOf(server.getAddress().getPort()), before};
	}

	static void stop(Object[] ecs) {
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) ecs[2]);
		PureArrPerfJobTest.stop((HttpsServer) ecs[0]);
	}
}
