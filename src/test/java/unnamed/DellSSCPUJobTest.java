package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DellSSCPUTest configured with an SSH port other than 22: its connection must reach that port.
 */
public class DellSSCPUJobTest {

	@Test
	void theConfiguredSshPortIsTheOneConnectedTo(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		dir.resolve("agent/logs").toFile().mkdirs();
		AtomicBoolean reached = new AtomicBoolean();
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(15000);
			Thread accept = new Thread(() -> {
				try (Socket s = server.accept()) {
					reached.set(true);
				} catch (Exception e) {
					// none came
				}
			});
			accept.setDaemon(true);
			accept.start();
			DellSSCPUTest test = new DellSSCPUTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "dellss",
					"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.getLocalPort())});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			accept.join(15000);
		}
		assertTrue(reached.get());
	}
}
