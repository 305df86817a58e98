package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * EgJbTransactionTest polling a WildFly 11 management interface of the test's own on 127.0.0.1
 * that asks for the management user and password: the job gets in with them, and the
 * authenticator it leaves installed gives them to no other host or port.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JbTransactionJobTest {

	@Test
	void theManagementServerGetsTheCredentialsAndNoOtherServerDoes(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("eg_tests.ini"), "[WILDFLY_URI]\nEgJbTransactionTest#10=subsystem/transactions\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/management/", exchange -> SMHttpJobTest.answer(exchange, 200,
				exchange.getRequestURI().toString().endsWith("/subsystem/transactions")
						? "{\"number-of-transactions\":7,\"number-of-committed-transactions\":5}"
						: "{\"product-name\":\"WildFly Full\",\"product-version\":\"11.0.0.Final\"}"))
				.setAuthenticator(new BasicAuthenticator("ManagementRealm") {
					public boolean checkCredentials(String user, String password) {
						return user.equals("monitor") && password.equals("secret");
					}
				});
		server.start();
		try {
			int port = server.getAddress().getPort();
			EgJbTransactionTest test = new EgJbTransactionTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-rptName", "wildfly", "-Management_user", "monitor", "-Management_password", "secret"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[7.0, -5.0, -5.0, 5.0, -5.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(test.measures));

			InetAddress local = InetAddress.getByName("127.0.0.1");
			assertNull(Authenticator.requestPasswordAuthentication("localhost", local, port, "http", "ManagementRealm", "basic",
					null, Authenticator.RequestorType.SERVER));
			assertNull(Authenticator.requestPasswordAuthentication("127.0.0.1", local, port + 1, "http", "ManagementRealm", "basic",
					null, Authenticator.RequestorType.SERVER));
			assertNull(Authenticator.requestPasswordAuthentication("127.0.0.1", local, port, "http", "ManagementRealm", "basic",
					null, Authenticator.RequestorType.PROXY));
		} finally {
			Authenticator.setDefault(null);
			server.stop(0);
		}
	}
}
