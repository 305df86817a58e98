package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

/**
 * KuberClstrHlthTest polling a Kubernetes API server of the test's own on 127.0.0.1 whose health
 * check answers "ok", over HTTP, and over HTTPS with a self-signed certificate that nothing trusts.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberClstrHlthJobTest {

	@Test
	void healthIsNoLongerReportedOnceTheApiRefusesTheAgent(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		int[] namespaces = {200};
		HttpServer server = KuberJobJobTest.api(Map.of("/healthz", "ok"));
		server.createContext("/api/v1/namespaces", exchange -> SMHttpJobTest.answer(exchange, namespaces[0], "{\"items\":[]}"));
		try {
			KuberClstrHlthTest test = new KuberClstrHlthTest(KuberJobJobTest.args(server, "kubeHealth"));
			test.measurePeriod = 0;
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(100.0), test.measures);

			namespaces[0] = 403;
			test.measures = null;
			test.computeMeasures(new Hashtable());
			assertEquals(null, test.measures);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void anApiServerWhoseCertificateNothingTrustsIsHandedNoToken(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		List<String> tokens = new ArrayList<>();
		HttpsServer server = PureArrPerfJobTest.selfSignedServer(dir);
		server.createContext("/", exchange -> {
			tokens.add(exchange.getRequestHeaders().getFirst("Authorization"));
			SMHttpJobTest.answer(exchange, 200, exchange.getRequestURI().getPath().equals("/healthz") ? "ok" : "{\"items\":[]}");
		});
		server.start();
		try {
			// installSSL is left out: it only sets the JVM-wide HttpsURLConnection defaults, which the
			// API calls do not use, and it would load MyX509TrustManager, which keeps the trust store of
			// its first load for the rest of the run
			KuberClstrHlthTest test = new KuberClstrHlthTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-Load_balancer/Master_node_ip", "127.0.0.1", "-ssl", "true",
					"-Authentication_token", "token1", "-rptName", "kubeHealthTls"}) {
				public void installSSL() {
				}
			};
			test.measurePeriod = 0;
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[] null", tokens + " " + test.measures);
		} finally {
			server.stop(0);
		}
	}
}
