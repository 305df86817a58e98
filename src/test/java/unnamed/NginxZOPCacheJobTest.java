package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NginxZOPCacheTest against a local phpinfo page whose opcode caching goes from up to disabled.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NginxZOPCacheJobTest {

	private static String state;

	@Test
	void opcodeCachingThatStopsIsReportedDown(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange, 200, "<table>\n"
				+ "<tr><td class=\"e\">Opcode Caching </td><td class=\"v\">" + state + " </td></tr>\n"
				+ "<tr><td class=\"e\">Manual restarts </td><td class=\"v\">0 </td></tr>\n</table>\n"));
		server.start();
		try {
			NginxZOPCacheTest test = new NginxZOPCacheTest(new String[] {"-host", "127.0.0.1", "-port", "80",
					"-ZendOPCache_URL(s)", "http://127.0.0.1:" + server.getAddress().getPort() + "/phpinfo.php"});
			test.timeout = 10000; // as the tester sets it
			state = "Up and Running";
			assertEquals(1.0, MariaJobTest.poll(test).get(0));
			state = "Disabled";
			assertEquals(0.0, MariaJobTest.poll(test).get(0));
		} finally {
			server.stop(0);
		}
	}
}
