package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redis.clients.jedis.Jedis;

/**
 * AzrRedisCacheTest for one cache that the resource group lists on 127.0.0.1, whose TLS port is a
 * redis-server of its own with the cache's access key as its password. The cache holds two keys,
 * one of them with an expiry, and has served two hits and no miss: the row reports 1 expiring key
 * and a hit ratio of 100 percent. Of its metrics, cacheRead has no data point in the window and
 * getcommands totals 7: the row reports -5 and 7 for them.
 */
public class AzrRedisCacheJobTest {

	@Test
	void expiresAndHitRatioAreTheCachesInfo(@TempDir Path dir) throws Exception {
		// The helper's keystore (a self-signed certificate for 127.0.0.1) serves redis-server as PEM.
		PureArrPerfJobTest.stop(PureArrPerfJobTest.trustedServer(dir));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve("ks.p12").toFile())) {
			ks.load(in, "secret".toCharArray());
		}
		Files.writeString(dir.resolve("key.pem"), pem("PRIVATE KEY", ks.getKey("server", "secret".toCharArray()).getEncoded()));
		Files.writeString(dir.resolve("cert.pem"), pem("CERTIFICATE", ks.getCertificate("server").getEncoded()));

		int port = MySqlDbUsaTestTest.freePort();
		int tlsPort = MySqlDbUsaTestTest.freePort();
		Process server = RedisJobTest.startRedis(dir, port, "--tls-port", String.valueOf(tlsPort), "--tls-cert-file",
				dir.resolve("cert.pem").toString(), "--tls-key-file", dir.resolve("key.pem").toString(), "--tls-ca-cert-file",
				dir.resolve("cert.pem").toString(), "--tls-auth-clients", "no", "--requirepass", "key1");
		SSLContext platform = SSLContext.getDefault();
		String group = AzrKeyVaultJobTest.resourceGroup();
		try (Jedis jedis = RedisJobTest.connect(port, "key1")) {
			jedis.set("a", "1");
			jedis.setex("b", 3600, "2");
			jedis.get("a");
			jedis.get("b");

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext trusting = SSLContext.getInstance("TLS");
			trusting.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(trusting);

			AzrRedisCacheTest test = new AzrRedisCacheTest(new String[] {"-host", "127.0.0.1"}) {
				public void getAuthendication() {
				}

				public String connectHttpClientAndExecuteCmd(String command, String subscription) {
					if (command.startsWith("resourcegroups/rg1/providers/Microsoft.Cache/Redis?")) {
						return "{\"value\": [{\"id\": \"/subscriptions/sub1/resourceGroups/rg1/providers/Microsoft.Cache/Redis/cache1\","
								+ " \"name\": \"cache1\", \"properties\": {\"hostName\": \"127.0.0.1\", \"port\": " + port
								+ ", \"sslPort\": " + tlsPort + ", \"redisVersion\": \"7.0\", \"provisioningState\": \"Succeeded\"}}]}";
					}
					if (command.startsWith("resourcegroups/rg1/providers/Microsoft.Cache/Redis/cache1/providers/microsoft.insights/metrics?")) {
						return "{\"value\": [{\"name\": {\"value\": \"cacheRead\"}, \"data\": []},"
								+ " {\"name\": {\"value\": \"getcommands\"}, \"data\": [{\"total\": 7}]}]}";
					}
					return "";
				}

				public String connectHttpClientAndExecuteCmdForPost(String command, String subscription) {
					return "{\"primaryKey\": \"key1\", \"secondaryKey\": \"key2\"}";
				}
			};
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			ArrayList row = (ArrayList) test.descMeasures.get("sub1:rg1:cache1");
			assertEquals("1.0 100.0 7.0 -5.0", row == null ? null : row.get(1) + " " + row.get(3) + " " + row.get(23) + " "
					+ row.get(25), test.descMeasures.toString());
		} finally {
			AzureARMTestBase.resGrpTable.remove(group);
			SSLContext.setDefault(platform);
			RedisJobTest.stop(server);
		}
	}

	static String pem(String type, byte[] der) {
		return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
				+ "\n-----END " + type + "-----\n";
	}
}
