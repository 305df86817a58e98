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
 * RabMQNodeStTest in cluster mode, its configured node down and another node, listed in the node
 * file of an earlier run, answering the management API on 127.0.0.1.
 */
public class RabMQNodeStJobTest {

	@Test
	void anotherClusterNodeReportsTheNodeStatus(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer node = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(node, "/api/overview", "{\"cluster_name\":\"rabbit@a\"}");
		serve(node, "/api/nodes", "[{\"name\":\"rabbit@a\",\"running\":true},{\"name\":\"rabbit@b\",\"running\":false}]");
		node.start();
		try {
			int down = MySqlDbUsaTestTest.freePort();
			Path logs = Files.createDirectories(dir.resolve("agent/logs"));
			Files.writeString(logs.resolve("RabbitMQNodes_127.0.0.1_" + down + ".log"),
					"rabbit@127.0.0.1#" + node.getAddress().getPort() + "\n");
			RabMQNodeStTest test = new RabMQNodeStTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(down),
					"-isCluster", "true"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[2.0, 1.0, 1.0]", String.valueOf(test.measures));
		} finally {
			node.stop(0);
		}
	}

	static void serve(HttpServer server, String path, String json) {
		server.createContext(path, exchange -> SMHttpJobTest.answer(exchange, 200, json));
	}
}
