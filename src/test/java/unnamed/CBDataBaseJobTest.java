package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CBDataBaseTest against a local stand-in for the database_error.pl page: a table row of six
 * cells after the title, the fourth and fifth telling of the local and the remote database.
 */
public class CBDataBaseJobTest {

	@Test
	void aCellHoldingAnArrowLeavesBothDatabasesReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String page = "<HTML><HEAD><TITLE>Database status</TITLE></HEAD>\n"
				+ "<BODY><TABLE><TR><TD>Server</TD><TD>cb1</TD><TD>Local -> Remote</TD>"
				+ "<TD>Successfully connected to the local database in 0.25 seconds</TD>"
				+ "<TD>Successfully connected to the remote database in 0.5 seconds</TD><TD>0</TD></TR></TABLE></BODY></HTML>\n";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/database_error.pl", exchange -> SMHttpJobTest.answer(exchange, 200, page));
		server.start();
		try {
			CBDataBaseTest test = new CBDataBaseTest(new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort()});
			test.egPrint = false;
			test.timeout = 10000; // as the tester sets it
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			// available, response time in seconds
			assertEquals(Arrays.asList(100.0, 0.25), test.descMeasures.get("LocalDB"), test.descMeasures.toString());
			assertEquals(Arrays.asList(100.0, 0.5), test.descMeasures.get("RemoteDB"), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
