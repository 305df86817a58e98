package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * XDMSCheTest logging in to a fixed page on 127.0.0.1 and counting the jobs of its schedule
 * table by state.
 */
public class XDMSCheJobTest {

	@Test
	void cancelRequestedAndCancelledJobsAreCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/zdm/cxf/login", "{}");
		RabMQNodeStJobTest.serve(server, "/zdm/help-schedule.jsp", "<table><tr><th>Jobs</th></tr>"
				+ row("false", "true", "false") + row("true", "false", "true") + "</table>");
		server.start();
		try {
			int port = server.getAddress().getPort();
			XDMSCheTest test = new XDMSCheTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-username", "admin", "-password", "secret", "-ssl", "false",
					"-Login_Url", "http://127.0.0.1:" + port + "/zdm/login"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[1.0, 1.0, 1.0, 0.0, 0.0, 0.0, 0.0, 2.0]", String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}

	private static String row(String running, String cancelRequest, String cancelDone) {
		return "<tr><td>" + running + "</td><td>" + cancelRequest + "</td><td>" + cancelDone + "</td><td>3</td><td>0</td>"
				+ "<td>-</td><td>node1</td><td>ok</td><td>job</td><td>type</td><td>daily</td><td>all</td><td>-</td><td>-</td>"
				+ "<td>false</td></tr>";
	}
}
