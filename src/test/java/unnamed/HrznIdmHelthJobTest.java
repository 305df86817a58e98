package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * HrznIdmHelthTest against a local stand-in for the identity manager's token and health services.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HrznIdmHelthJobTest {

	@Test
	void theEncryptionStatusFollowsTheEncryptionService(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/SAAS/auth/oauthtoken", exchange -> {
			exchange.getRequestBody().readAllBytes();
			SMHttpJobTest.answer(exchange, 200, "{\"access_token\":\"token1\"}");
		});
		server.createContext("/SAAS/API/1.0/REST/system/health", exchange -> SMHttpJobTest.answer(exchange, 200,
				"{\"AnalyticsUrl\":\"http://127.0.0.1/analytics\",\"DatabaseStatus\":\"Connection successful\","
				+ "\"EncryptionStatus\":\"Connection unSuccessful\"}"));
		server.start();
		try {
			HrznIdmHelthTest test = new HrznIdmHelthTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-Published_url", "http://127.0.0.1:" + server.getAddress().getPort(), "-Client_id", "agent", "-Client_password", "secret"});
			JbJPAJobTest.poll(test);
			// the seventh measure is the encryption status: 0 for "Connection unSuccessful"
			assertEquals(0.0, test.measures.get(6), "" + test.measures);
		} finally {
			server.stop(0);
		}
	}
}
