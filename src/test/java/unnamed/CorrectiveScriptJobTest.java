package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The download of a corrective script from the manager's CorrectiveScriptRenderer, answered on
 * 127.0.0.1 with a script header ("name$time$size$") cut off before its first '$'.
 */
public class CorrectiveScriptJobTest {

	private static HttpServer cutOffHeader() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			SMHttpJobTest.answer(exchange, 200, "restart_service.sh");
		});
		server.start();
		return server;
	}

	private static EgCorrectiveScriptDownloader downloader(Path dir, HttpServer server) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/config"));
		Files.createDirectories(dir.resolve("agent/logs"));
		Files.writeString(dir.resolve("agent/config/eg_counter.ini"), "EgInstallDir=" + dir + "\nAgentOS=Linux\n");
		EgMainAgent.urlString = "http://127.0.0.1:" + server.getAddress().getPort() + "/final/servlet/";
		return new EgCorrectiveScriptDownloader();
	}

	@Test
	void theDownloadThreadEndsOnACutOffHeader(@TempDir Path dir) throws Exception {
		HttpServer server = cutOffHeader();
		String urlString = EgMainAgent.urlString;
		try {
			EgCorrectiveScriptDownloader ed = downloader(dir, server);
			HttpURLConnection con = (HttpURLConnection)new URL(ed.urlString).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "text/html");
			CorrectiveScriptDownloadThread thread = new CorrectiveScriptDownloadThread(con, false, null, false, null,
					new ArrayList(Arrays.asList("3", "Linux", "restart_service.sh")), true, ed);
			thread.join(5000);
			assertTrue(thread.done);
		} finally {
			EgMainAgent.urlString = urlString;
			server.stop(0);
		}
	}

	@Test
	void aScriptDownloadEndsOnACutOffHeader(@TempDir Path dir) throws Exception {
		HttpServer server = cutOffHeader();
		String urlString = EgMainAgent.urlString;
		try {
			EgCorrectiveScriptDownloader ed = downloader(dir, server);
			assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ed.downloadCorrectiveScript("restart_service.sh", "0")));
		} finally {
			EgMainAgent.urlString = urlString;
			server.stop(0);
		}
	}
}
