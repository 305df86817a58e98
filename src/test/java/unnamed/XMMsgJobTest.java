package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * XMMsgTest against a server on 127.0.0.1 that compresses its answers whenever the request
 * accepts gzip, as a browser-like server does; its message page lists one new message.
 */
public class XMMsgJobTest {

	@Test
	void aServerThatCompressesWhenAskedStillGivesTheMessages(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(dir.resolve("agent/config/eg_tests.ini"), "[XenMobile10Fields]\nlogin_referer=/zdm/login.jsp\n"
				+ "login_url=/zdm/cxf/login\nlogout_url=/zdm/cxf/logout?_=\nhelp_url=/zdm/helper.jsp?action=x\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, "/zdm/cxf/login", "{\"status\":\"OK\"}");
		serve(server, "/zdm/cxf/logout", "{}");
		serve(server, "/zdm/help-multinode.jsp", "<html><body><h2>Messages</h2><table><tr><th>#</th><th>Device</th></tr>"
				+ "<tr><td>1</td><td>dev1</td><td>2024-01-02 10:00:00.000000</td><td>aa:bb</td><td>APNS</td><td>NEW</td>"
				+ "<td>2024-01-02 10:00:01.000000</td></tr></table></body></html>");
		server.start();
		try {
			XMMsgTest test = new XMMsgTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-user_name", "admin", "-password", "pw"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(1.0, 0.0, 0.0), test.descMeasures.get("dev1:aa:bb"), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}

	/** Answers the text, gzip-compressed when the request accepts gzip. */
	private static void serve(HttpServer server, String path, String text) {
		server.createContext(path, exchange -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			if (accepted != null && accepted.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
					out.write(body);
				}
				body = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
