package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WASTopic_cf against a local stand-in for the monitoring application's configuration page, which
 * asks for Basic credentials.
 */
public class WASTopicCfJobTest {

	@Test
	void aDomainUserSignsInWithItsOwnName(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String expected = "Basic " + Base64.getEncoder().encodeToString("corp\\monitor:secret".getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange,
				expected.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401,
				"[eGMeasure]orders\n[eGMeasure]jms/orders\n[eGMeasure]orders\n[eGMeasure]true\n"
				+ "[eGMeasure]-\n[eGMeasure]bus1\n[eGMeasure]topicSpace\n"));
		server.start();
		try {
			WASTopic_cf test = new WASTopic_cf(new String[] {"-host", "127.0.0.1", "-appport", "" + server.getAddress().getPort(),
					"-serverhostname", "127.0.0.1", "-nodename", "node1", "-servername", "server1", "-connectorport", "8880",
					"-user", "corp\\monitor", "-password", "secret", "-ssl", "false", "-timeout", "1"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[jms/orders, orders, true, -, bus1, topicSpace]", String.valueOf(test.descMeasures.get("orders")));
		} finally {
			server.stop(0);
		}
	}
}
