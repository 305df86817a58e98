package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * SiebelSessionTest against a local stats page whose session table grows from two siebel sessions
 * to three between runs: the change in sessions is the change of the total.
 */
public class SiebelSessionJobTest {

	@Test
	void theChangeIsTheChangeOfTheTotal(@TempDir Path dir) throws Exception {
		String[] rows = {"<tr><td>siebelB</td><td>10</td></tr><tr><td>siebelC</td><td>20</td></tr>"};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/stats", exchange -> SMHttpJobTest.answer(exchange, 200,
				"<h2>Current Sessions:</h2>\n<table border=1>\n<tr><td>Session</td><td>Time</td></tr>"
						+ rows[0] + "\n</table>\n"));
		server.start();
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			Files.createDirectories(dir.resolve("tmp"));
			String port = String.valueOf(server.getAddress().getPort());
			SiebelSessionTest test = new SiebelSessionTest(new String[] {"-host", "127.0.0.1", "-port", port,
					"-url", "http://127.0.0.1:" + port + "/stats", "-ApplicationName", "none"});
			test.egPrint = false;
			test.measurePeriod = 0;
			test.computeMeasures(new Hashtable());
			rows[0] += "<tr><td>siebelA</td><td>30</td></tr>";
			test.computeMeasures(new Hashtable());

			// sessions, change in sessions, average time
			assertEquals("[3.0, 1.0, 20.0]", String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}
}
