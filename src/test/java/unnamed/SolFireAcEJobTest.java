package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
 * SolFireAcETest against a local HTTPS Element API with one account whose compression is 1.5,
 * deduplication 2.0 and thin provisioning 3.25: the overall efficiency is their product, 9.75.
 */
public class SolFireAcEJobTest {

	@Test
	void overallEfficiencyIsTheProductOfTheThreeRatios(@TempDir Path dir) throws Exception {
		Path keyStore = dir.resolve("ks.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "cluster", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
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
		server.createContext("/json-rpc/8.0", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (request.contains("ListAccounts")) {
				SMHttpJobTest.answer(exchange, 200, "{\"id\": 1, \"result\": {\"accounts\": [{\"accountID\": 12,"
						+ " \"username\": \"tenant1\", \"status\": \"active\", \"volumes\": [1, 2]}]}}");
			} else {
				SMHttpJobTest.answer(exchange, 200, "{\"id\": 1, \"result\": {\"compression\": 1.5, \"deduplication\": 2.0,"
						+ " \"thinProvisioning\": 3.25, \"missingVolumes\": []}}");
			}
		});
		server.start();
		// The test trusts the cluster's certificate through the platform trust store.
		System.setProperty("javax.net.ssl.trustStore", keyStore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SolFireAcETest test = new SolFireAcETest(new String[] {"-host", "127.0.0.1",
					"-API_Port", String.valueOf(server.getAddress().getPort()), "-username", "admin"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			ArrayList measures = (ArrayList) test.descMeasures.get("tenant1");
			assertEquals("[0.0, 2.0, 0.0, 1.5, 2.0, 3.25, 9.75]", String.valueOf(measures), test.descMeasures.toString());
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
			server.stop(0);
		}
	}
}
