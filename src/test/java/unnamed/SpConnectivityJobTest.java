package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * SpConnectivityTest checking one site, a local web server that answers after about 150 ms, on an
 * agent whose default locale writes a decimal comma.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class SpConnectivityJobTest {

	@Test
	void aFractionalResponseTimeIsReportedInSecondsUnderACommaLocale(@TempDir Path dir) throws Throwable {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			SMHttpJobTest.answer(exchange, 200, "<html>site home</html>");
		});
		site.start();
		Hashtable[] measures = new Hashtable[1];
		try {
			ESIndexingJobTest.inGerman(() -> {
				SpConnectivityTest test = new SpConnectivityTest(new String[] {"-host", "127.0.0.1", "-port", "80",
						"-SITE_URLs", "home:http://127.0.0.1:" + site.getAddress().getPort() + "/", "-User_name", "u",
						"-Password", "p", "-validity_string", "site home", "-Domain_name", "none"});
				measures[0] = JbJPAJobTest.poll(test);
			});
		} finally {
			site.stop(0);
		}
		List row = (List) measures[0].get("home");
		// availability, response code, response time in seconds, content validity, content length in KB
		assertEquals(5, row.size(), String.valueOf(row));
		assertEquals(List.of(100.0, 200.0), row.subList(0, 2));
		double seconds = (Double) row.get(2);
		assertTrue(seconds >= 0.15 && seconds < 10 && seconds == Math.round(seconds * 100) / 100.0, String.valueOf(row));
		assertEquals(List.of(100.0, 0.0), row.subList(3, 5));
	}
}
