package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DownTestConnThread fetching a test class, as DownloadTest starts it, from a manager stand-in
 * whose answer breaks off before the announced length.
 */
public class DownTestConnJobTest {

	@Test
	void aDownloadBrokenOffIsNotReportedAsFetched(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("lib"));
		try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread manager = new Thread() {
				public void run() {
					try (Socket s = server.accept()) {
						s.getInputStream().read(new byte[4096]);
						OutputStream out = s.getOutputStream();
						out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789".getBytes("US-ASCII"));
						out.flush();
					} catch (Exception e) {
					}
				}
			};
			manager.start();
			HttpURLConnection con = (HttpURLConnection)new URL("http://127.0.0.1:" + server.getLocalPort()
				+ "/final/servlet/com.eg.EgUDServlet").openConnection();
			DownTestConnThread fetch = new DownTestConnThread(con, false, "FooTest", false, false);
			fetch.join(30000);
			assertEquals(true, fetch.done);
			assertEquals(0, fetch.code);
		}
	}
}
