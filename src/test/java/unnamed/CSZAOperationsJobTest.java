package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSZAOperations against a local stand-in for the content server's /zAssociations/operations page:
 * a summary per operation type, then the closing summary of all.
 */
public class CSZAOperationsJobTest {

	@Test
	void eachPollUploadsOnlyItsOwnOperationTypes(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String page = "<operations>"
				+ "<summary><type>read</type><completedCount>2</completedCount><averageDuration>10</averageDuration></summary>"
				+ "<summary><type>write</type><completedCount>6</completedCount><averageDuration>2</averageDuration></summary>"
				+ "<summary><type>all</type><completedCount>8</completedCount><averageDuration>4</averageDuration></summary>"
				+ "</operations>";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/zAssociations/operations", exchange -> SMHttpJobTest.answer(exchange, 200, page));
		server.start();
		try {
			CSZAOperations test = new CSZAOperations(new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort()});
			test.egPrint = false;
			// the first query only starts the count
			for (int poll = 0; poll < 3; poll++) {
				test.computeMeasures(new Hashtable());
			}
			CSZAOperations_DD dd = new CSZAOperations_DD("CSZAOperations");
			// methodName, measure, targetHost, reportingName, portNo, site, info, measurement host, time, state
			dd.Completed_count_dd("Completed_count", "Completed count", "127.0.0.1", "127.0.0.1", "NULL", "site", "NULL",
					"127.0.0.1", "time", "1", test);
			List<String> lines = Files.readAllLines(dir.resolve("agent/data/CSZAOperations_DD"));
			assertEquals(2, lines.size(), String.join("\n", lines));
		} finally {
			server.stop(0);
		}
	}
}
