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
 * EgJbServletTest polling a WildFly 11 management interface of the test's own on 127.0.0.1
 * that asks for the management user and password: the job gets in with them, and the
 * authenticator it leaves installed gives them to no other host or port.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JbServletJobTest {

	@Test
	void theManagementServerGetsTheCredentialsAndNoOtherServerDoes(@TempDir Path dir) throws Exception {
		HttpServer server = managementServer(dir, "EgJbServletTest", "deployment/*/subsystem/undertow/servlet/*",
				"[{\"address\":[{\"deployment\":\"shop.war\"},{\"subsystem\":\"undertow\"},{\"servlet\":\"Cart\"}],"
						+ "\"outcome\":\"success\",\"result\":{\"request-count\":0,\"total-request-time\":2500,\"max-request-time\":700}}]");
		try {
			int port = server.getAddress().getPort();
			EgJbServletTest test = new EgJbServletTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-rptName", "wildfly", "-Management_user", "monitor", "-Management_password", "secret"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("{deployment:shop.war#Cart=[0.0, 0.7, 2.5, 0.0]}", String.valueOf(test.descMeasures));
			credentialsGoToNoOtherServer(port);
		} finally {
			Authenticator.setDefault(null);
			server.stop(0);
		}
	}

	/**
	 * The install folder set up in dir, its eg_tests.ini naming uri as test's WildFly 10 URI, and a
	 * WildFly 11 management interface on 127.0.0.1, started, that asks for the user monitor and the
	 * password secret: it answers uri with page.
	 */
	static HttpServer managementServer(Path dir, String test, String uri, String page) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("eg_tests.ini"), "[WILDFLY_URI]\n" + test + "#10=" + uri + "\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/management/", exchange -> SMHttpJobTest.answer(exchange, 200,
				exchange.getRequestURI().toString().endsWith("/" + uri)
						? page
						: "{\"product-name\":\"WildFly Full\",\"product-version\":\"11.0.0.Final\"}"))
				.setAuthenticator(new BasicAuthenticator("ManagementRealm") {
					public boolean checkCredentials(String user, String password) {
						return user.equals("monitor") && password.equals("secret");
					}
				});
		server.start();
		return server;
	}

	/** Asserts that the installed authenticator gives the management credentials to no other host, port or proxy than 127.0.0.1:port. */
	static void credentialsGoToNoOtherServer(int port) throws Exception {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		assertNull(Authenticator.requestPasswordAuthentication("localhost", local, port, "http", "ManagementRealm", "basic",
				null, Authenticator.RequestorType.SERVER));
		assertNull(Authenticator.requestPasswordAuthentication("127.0.0.1", local, port + 1, "http", "ManagementRealm", "basic",
				null, Authenticator.RequestorType.SERVER));
		assertNull(Authenticator.requestPasswordAuthentication("127.0.0.1", local, port, "http", "ManagementRealm", "basic",
				null, Authenticator.RequestorType.PROXY));
	}
}
