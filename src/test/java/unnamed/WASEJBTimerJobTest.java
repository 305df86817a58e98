package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WASEJBTimer_cf against a local stand-in for the configuration servlet of the monitoring web application. */
public class WASEJBTimerJobTest {

	@Test
	void aValueWithUnderscoresLosesOnlyItsTrailingOne(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/", "[eGMeasure]OrderTimer\n"
				+ "[eGMeasure]order_cleanup_timer_\n[eGMeasure][60000]\n[eGMeasure]true\n[eGMeasure]false\n[eGMeasure]2\n");
		server.start();
		try {
			WASEJBTimer_cf test = new WASEJBTimer_cf(new String[] {"-host", "127.0.0.1", "-port", "9080",
					"-appport", "" + server.getAddress().getPort(), "-serverhostname", "127.0.0.1", "-nodename", "node1",
					"-servername", "server1", "-connectorport", "8880", "-user", "wasadmin", "-password", "secret",
					"-ssl", "false", "-dmgrhostname", "none", "-dmgrconnectorport", "none", "-timeout", "1"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[order_cleanup_timer, 60000, true, false, 2]", String.valueOf(test.descMeasures.get("OrderTimer")));
		} finally {
			server.stop(0);
		}
	}
}
