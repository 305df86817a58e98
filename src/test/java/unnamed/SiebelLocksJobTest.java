package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SiebelLocksTest against a local stand-in for the SWSE stats page, over two polls. An instance
 * that first shows up on the second poll has no differences yet, so its averages are 0, not
 * those of the instance reported before it.
 */
public class SiebelLocksJobTest {

	// rows of the Locks table on the current poll: name, lock time, lock count
	private static String rows;

	private static String row(String name, int time, int count) {
		return "<tr><td>" + name + "</td><td>" + time + "</td><td>" + count + "<br>0</td></tr>";
	}

	@Test
	void aNewInstanceGetsNoAverageOfAnother(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		new File(dir.toFile(), "tmp").mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange, 200, "<html><body><h2>Locks:</h2><table border=1>"
				+ "<tr><td>Name</td><td>Time</td><td>Count</td></tr>" + rows + "</table></body></html>"));
		server.start();
		try {
			SiebelLocksTest test = new SiebelLocksTest(new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort(),
					"-rptName", "swse", "-ApplicationName", "none", "-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/_stats.swe"});
			test.egPrint = false;
			test.measurePeriod = 0;
			test.descMeasures = new Hashtable();

			rows = row("A/x/InitLock", 100, 10) + row("A/x/anonSessionLock", 50, 5);
			test.computeMeasures(new Hashtable());

			test.timeSinceLastTest = 300;
			rows = row("A/x/InitLock", 200, 20) + row("A/x/anonSessionLock", 80, 8)
					+ row("B/x/InitLock", 40, 4) + row("B/x/anonSessionLock", 30, 3);
			test.computeMeasures(new Hashtable());
			assertEquals("[100.0, 30.0, 10.0, 3.0, 10.0, 10.0]", String.valueOf(test.descMeasures.get("A")), test.descMeasures.toString());
			assertEquals("[-5.0, -5.0, -5.0, -5.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("B")), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
