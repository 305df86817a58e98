package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.egurkha.util.EgUtilities;

/**
 * SSLCertificateHelper run as SSLCertValidityTest and SSLCertificate_cf run it on AIX (through
 * EgUtilities.getExecOutputObject, the trust store given as a system property on its command line)
 * against a TLS server of the test's own whose self-signed certificate (keytool) expires in 30 days:
 * its ValidTo is the number of days SSLCertValidityTest computes in process for the same certificate
 * file, and a target that refuses the connection is left out of the answer.
 */
public class SSLCertificateHelperTest {

	@Test
	void helperAnswersTheDaysTheTestComputesInProcess(@TempDir Path dir) throws Exception {
		String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		String store = dir.resolve("server.p12").toString();
		String pem = dir.resolve("server.pem").toString();
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=127.0.0.1", "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start().waitFor());
		assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "srv", "-keystore", store, "-storepass", "changeit",
				"-file", pem).inheritIO().start().waitFor());

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					((SSLSocket) s).startHandshake();
				} catch (Exception e) {
				}
			}
		});
		acceptor.start();
		int closedPort;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = free.getLocalPort();
		}
		try {
			String target = "127.0.0.1:" + server.getLocalPort();
			Hashtable targets = new Hashtable();
			ArrayList urls = new ArrayList();
			urls.add(target);
			urls.add("127.0.0.1:" + closedPort);
			targets.put("URLs", urls);
			Vector args = new Vector();
			args.add(targets);
			args.add("10000");
			args.add("myentity");
			String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
			ArrayList answer = EgUtilities.createInstance().getExecOutputObject(java + " -cp " + System.getProperty("java.class.path")
					+ " -DegurkhaInstallDir=" + dir + " -Djavax.net.ssl.trustStore=" + store + " -Djavax.net.ssl.trustStorePassword=changeit"
					+ " unnamed.SSLCertificateHelper", args);
			ArrayList objects = (ArrayList) answer.get(0);
			assertEquals(1, objects.size(), String.valueOf(answer.get(1)));
			Hashtable table = (Hashtable) objects.get(0);
			assertFalse(table.containsKey("127.0.0.1:" + closedPort), table.toString());
			Hashtable fields = (Hashtable) table.get(target);
			assertTrue(fields != null, table + " " + answer.get(1));
			assertEquals("CN=127.0.0.1", fields.get("Issuer"));

			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SSLCertValidityTest test = new SSLCertValidityTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getLocalPort()),
					"-targetFiles", pem});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			Object inProcess = ((ArrayList) test.descMeasures.get(pem)).get(0);
			assertEquals(29.0, inProcess);
			assertEquals(inProcess, Double.valueOf((String) fields.get("ValidTo")));
		} finally {
			server.close();
			acceptor.join(5000);
		}
	}
}
