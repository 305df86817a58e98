package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WLServletTest against a local stand-in for the monitoring JSP deployed on the application server.
 */
public class WLServletJobTest {

	private static String totals;

	@Test
	void aQuietPeriodKeepsTheTotalsOfTheServlet(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/egurkha/WLServletTest.jsp", exchange -> SMHttpJobTest.answer(exchange, 200,
				"WLServletTest:orders," + totals + "\n"));
		server.start();
		try {
			WLServletTest test = new WLServletTest(new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort(),
					"-version", "10.3", "-user", "monitor", "-password", "secret", "-server", "AdminServer", "-ssl", "false"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			// format time, execution time, total execution time, invocations, reloads
			totals = "20,40,4000,100,1";
			test.computeMeasures(new Hashtable());
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			totals = "20,40,4500,110,1";
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			// 10 invocations and 0.5 s of execution since the poll before the quiet one
			assertEquals("[0.02, 0.04, 10.0, 0.0, 0.5]", String.valueOf(test.descMeasures.get("orders")));
		} finally {
			server.stop(0);
		}
	}
}
