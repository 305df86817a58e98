package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * XDMClusterTest logging in to a fixed page on 127.0.0.1 and counting the sessions of its
 * cluster table by state.
 */
public class XDMClusterJobTest {

	@Test
	void eachSessionStateIsCountedFromZero(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/zdm/cxf/login", "{}");
		RabMQNodeStJobTest.serve(server, "/zdm/help-cluster.jsp", "<table><tr><th>Sessions</th></tr>"
				+ row("Connected") + row("Resume Requested") + row("Created")
				+ "<tr><td>end</td></tr><tr><td>end</td></tr></table>");
		server.start();
		try {
			int port = server.getAddress().getPort();
			XDMClusterTest test = new XDMClusterTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-username", "admin", "-password", "secret", "-ssl", "false",
					"-Login_Url", "http://127.0.0.1:" + port + "/zdm/login"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[1.0, 0.0, 1.0, 1.0]", String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}

	private static String row(String state) {
		return "<tr><td>1</td><td>s</td><td>u</td><td>d</td><td>10.0.0.1</td><td>" + state
				+ "</td><td>a</td><td>b</td><td>c</td><td>e</td></tr>";
	}
}
