package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SftpTest against a local server that takes the connection and never answers, so the transfer
 * runs past the test's timeout.
 */
public class SftpJobTest {

	@Test
	void aTransferPastTheTimeoutIsUnavailable(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread accept = new Thread(() -> {
				try (Socket silent = server.accept()) {
					while (silent.getInputStream().read() >= 0) {
					}
				} catch (Exception e) {
				}
			});
			accept.setDaemon(true);
			accept.start();
			SftpTest test = new SftpTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getLocalPort()),
					"-user", "monitor", "-password", "secret", "-remotefile", "report.txt", "-local", dir.toString(),
					"-timeout", "1"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals(0.0, test.measures.get(0), test.measures.toString());
		}
	}
}
