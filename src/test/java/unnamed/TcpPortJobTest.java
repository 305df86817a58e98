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
 * TcpPortTest on this host's netstat, with one established connection to a local listener.
 */
public class TcpPortJobTest {

	@Test
	void theConnectionToTheListenedPortIsCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		InetAddress local = InetAddress.getByName("127.0.0.1");
		try (ServerSocket server = new ServerSocket(0, 5, local);
				Socket client = new Socket(local, server.getLocalPort());
				Socket accepted = server.accept()) {
			TcpPortTest test = new TcpPortTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			Hashtable params = new Hashtable();
			params.put("targetAppPorts", "app:127.0.0.1:" + server.getLocalPort() + "@*:*");
			test.computeMeasures(params);

			ArrayList measures = (ArrayList) test.descMeasures.get("app");
			assertNotNull(measures, test.descMeasures.toString());
			// syn sent, syn received, established, ...: the listener itself is not counted
			assertEquals(1.0, ((Double) measures.get(2)).doubleValue(), 0.0, measures.toString());
		}
	}

	@Test
	void aSpecWithoutAddressesLeavesTheNextSpecMeasured(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		TcpPortTest test = new TcpPortTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		Hashtable params = new Hashtable();
		params.put("targetAppPorts", "web,app:127.0.0.1:5000@*:*");
		// the nine netstat column lists of one established connection, as an agentless run hands them over
		test.filter(params, list("127.0.0.1:5000"), list("127.0.0.1:40000"), list("0"), list("0"), list("ESTABLISHED"),
				list("127.0.0.1"), list("5000"), list("127.0.0.1"), list("40000"));

		ArrayList measures = (ArrayList) test.descMeasures.get("app");
		assertNotNull(measures, test.descMeasures.toString());
		assertEquals(1.0, ((Double) measures.get(2)).doubleValue(), 0.0, measures.toString());
	}

	private static ArrayList list(String value) {
		return new ArrayList(Arrays.asList(value));
	}
}
