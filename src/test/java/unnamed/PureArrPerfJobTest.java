package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * PureArrPerfTest against a local HTTPS REST API that advertises the versions 1.0, 1.9 and 1.12
 * and answers only under 1.12, for an array that reads 3 MB/s and writes 1 MB/s.
 */
public class PureArrPerfJobTest {

	@Test
	void theNewestVersionIsUsedAndTheBandwidthIsReadPlusWrite(@TempDir Path dir) throws Exception {
		HttpsServer server = trustedServer(dir);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			if (path.equals("/api/api_version")) {
				SMHttpJobTest.answer(exchange, 200, "{\"version\": [\"1.0\", \"1.9\", \"1.12\"]}");
			} else if (path.equals("/api/1.12/auth/session")) {
				exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
				SMHttpJobTest.answer(exchange, 200, "{\"username\": \"monitor\"}");
			} else if (path.equals("/api/1.12/array?space=true")) {
				SMHttpJobTest.answer(exchange, 200, "[{\"hostname\": \"array1\"}]");
			} else if (path.equals("/api/1.12/array?action=monitor")) {
				SMHttpJobTest.answer(exchange, 200, "[{\"output_per_sec\": 3145728, \"input_per_sec\": 1048576, \"reads_per_sec\": 10,"
						+ " \"writes_per_sec\": 20, \"usec_per_read_op\": 1000, \"usec_per_write_op\": 3000, \"queue_depth\": 2}]");
			} else {
				SMHttpJobTest.answer(exchange, 404, "");
			}
		});
		server.start();
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			PureArrPerfTest test = new PureArrPerfTest(new String[] {"-host", "127.0.0.1:" + server.getAddress().getPort(),
					"-port", "443", "-api_token", "token1"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			ArrayList measures = (ArrayList) test.descMeasures.get("array1");
			assertEquals("3.0 1.0 4.0", measures == null ? null : measures.get(0) + " " + measures.get(1) + " " + measures.get(2),
					test.descMeasures.toString());
		} finally {
			stop(server);
		}
	}

	/**
	 * An HTTPS server on 127.0.0.1 with a new self-signed certificate, which the platform trust
	 * store trusts until {@link #stop}.
	 */
	static HttpsServer trustedServer(Path dir) throws Exception {
		HttpsServer server = selfSignedServer(dir);
		System.setProperty("javax.net.ssl.trustStore", dir.resolve("ks.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return server;
	}

	/**
	 * An HTTPS server on 127.0.0.1 with a new self-signed certificate (dir/ks.p12, password
	 * "secret"), which nothing trusts.
	 */
	static HttpsServer selfSignedServer(Path dir) throws Exception {
		Path keyStore = dir.resolve("ks.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", "secret")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
			ks.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return server;
	}

	static void stop(HttpsServer server) {
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		server.stop(0);
	}
}
