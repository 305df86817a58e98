package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * ShareFileConnTest logging in to its ShareFile host through a proxy of the test's own on
 * 127.0.0.1 with a proxy user and password, where the host answers the login with a request for a
 * user and password of its own.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class ShareFileConnJobTest {

	@Test
	void theHostsRequestForAPasswordGetsNotTheProxyPassword(@TempDir Path dir) throws Exception {
		List<String> logins = new ArrayList<>();
		HttpServer proxy = challengingProxy(dir, logins);
		try {
			JbJPAJobTest.poll(new ShareFileConnTest(args(proxy)));
			assertEquals("[null]", logins.toString());
		} finally {
			Authenticator.setDefault(null);
			proxy.stop(0);
		}
	}

	/**
	 * The install folder set up in dir with the ShareFile client id and secret, and a proxy on
	 * 127.0.0.1, started, that passes on every request to the host, whose answer asks for a user
	 * and password; the Authorization header of each request (null for none) goes to logins.
	 */
	static HttpServer challengingProxy(Path dir, List<String> logins) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(dir.resolve("agent/config/eg_tests.ini"), "[SHAREFILEIDS]\nclientID=client1\nsecretID=secret1\n");
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			logins.add(exchange.getRequestHeaders().getFirst("Authorization"));
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"sharefile\"");
			SMHttpJobTest.answer(exchange, 401, "");
		});
		proxy.start();
		return proxy;
	}

	/** The arguments of a ShareFile test of host 127.0.0.1 over http through proxy, with a proxy user and password. */
	static String[] args(HttpServer proxy) {
		return new String[] {"-host", "127.0.0.1", "-port", "80", "-emailID", "user@example.com", "-password", "secret",
				"-ssl", "false", "-proxy_Host", "127.0.0.1", "-proxy_Port", String.valueOf(proxy.getAddress().getPort()),
				"-proxy_Username", "proxyuser", "-proxy_Password", "proxysecret"};
	}
}
