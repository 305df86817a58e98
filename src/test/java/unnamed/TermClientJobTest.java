package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TermClientTest on this host's netstat, with one client connected to a local server port.
 */
public class TermClientJobTest {

	@Test
	void theClientOfTheServerPortIsCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		InetAddress local = InetAddress.getByName("127.0.0.1");
		try (ServerSocket server = new ServerSocket(0, 5, local);
				Socket client = new Socket(local, server.getLocalPort());
				Socket accepted = server.accept()) {
			TermClientTest test = new TermClientTest(new String[] {"-host", "127.0.0.1", "-port", "" + server.getLocalPort()});
			test.egPrint = false;
			Hashtable params = new Hashtable();
			params.put("serverIp", "127.0.0.1");
			test.computeMeasures(params);

			ArrayList measures = test.measures;
			assertNotNull(measures);
			// established connections, then new, closed and average age (-1 on a first run)
			assertEquals(1.0, ((Double) measures.get(0)).doubleValue(), 0.0, measures.toString());
		}
	}

	@Test
	void aListenerBeforeTheConnectionKeepsTheRowsInLine(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		TermClientTest test = new TermClientTest(new String[] {"-host", "127.0.0.1", "-port", "5000"});
		// netstat -tan rows of a Java listener on 127.0.0.1 (shown as tcp6 with ":::*") and its client
		test.al_local = new ArrayList(Arrays.asList("127.0.0.1:5000", "127.0.0.1:5000"));
		test.al_remote = new ArrayList(Arrays.asList(":::*", "127.0.0.1:40000"));
		test.al_state_local = new ArrayList(Arrays.asList("LISTEN", "ESTABLISHED"));
		test.getLocalIpPorts();
		test.getRemoteIpPorts();
		assertEquals("[127.0.0.1:5000|127.0.0.1:40000]", String.valueOf(test.parsePorts("info:127.0.0.1:5000@*:*")));
	}
}
