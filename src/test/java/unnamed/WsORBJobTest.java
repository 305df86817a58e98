package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WsORBTest against a local stand-in for the monitoring page on the application server, which
 * answers the interceptor line only when the query carries the configured password.
 */
public class WsORBJobTest {

	@Test
	void aPasswordWithAPlusSignsIn(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		// requests and total time in ms: 10 requests over 500 ms, then 20 over 1500 ms
		String[] lines = {"orbPerfModule.interceptors:Int1:processingTime=10@500", "orbPerfModule.interceptors:Int1:processingTime=20@1500"};
		int[] polls = {0};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String password = null;
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("password=")) {
					password = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
				}
			}
			boolean ok = "se+cret".equals(password);
			SMHttpJobTest.answer(exchange, ok ? 200 : 401, ok ? lines[Math.min(polls[0]++, 1)] : "");
		});
		server.start();
		try {
			WsORBTest test = new WsORBTest(new String[] {"-host", "127.0.0.1", "-port", "9080",
					"-webServerPort", "" + server.getAddress().getPort(), "-serverHostName", "node1", "-serverName", "server1",
					"-ndmanager", "none", "-connectorport", "8880", "-user", "wasadmin", "-password", "se+cret", "-ssl", "false"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			// 1000 ms more over 10 more requests: 0.1 s each
			assertEquals("[0.1]", String.valueOf(test.descMeasures.get("Int1")));
		} finally {
			server.stop(0);
		}
	}
}
