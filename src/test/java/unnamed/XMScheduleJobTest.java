package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * XMScheduleTest over two runs against a fixed schedule page on 127.0.0.1 that lists one job: its
 * schedule is written with asterisks and it last ran at half past noon, after the first run's time.
 */
public class XMScheduleJobTest {

	@Test
	void oneJobThatRanAtNoonIsCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(dir.resolve("agent/config/eg_tests.ini"), "[XenMobile10Fields]\nlogin_referer=/zdm/login.jsp\n"
				+ "login_url=/zdm/cxf/login\nlogout_url=/zdm/cxf/logout?_=\nhelp_url=/zdm/helper.jsp?action=x\n");
		SimpleDateFormat agent = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String lastRun = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy").format(agent.parse("02/01/2024 12:30:00"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/zdm/cxf/login", "{\"status\":\"OK\"}");
		RabMQNodeStJobTest.serve(server, "/zdm/cxf/logout", "{}");
		RabMQNodeStJobTest.serve(server, "/zdm/help-schedule.jsp", "<html><body><table>\n<tr><th>Running</th><th>Job</th></tr>\n"
				+ "<tr><td>true</td><td>false</td><td>false</td><td>3</td><td>0</td><td>" + lastRun + "</td><td>node1</td>"
				+ "<td>ok</td><td>Cleanup</td><td>Java</td><td>0 0 * * *</td><td>all</td><td>-</td><td>-</td><td>true</td></tr>\n"
				+ "</table></body></html>");
		server.start();
		try {
			XMScheduleTest test = new XMScheduleTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-user_name", "admin", "-password", "pw"});
			test.egPrint = false;
			test.testDateAndTime = "02/01/2024 06:00:00";
			test.computeMeasures(new Hashtable());
			assertEquals("[1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0]", String.valueOf(test.measures));
			test.computeMeasures(new Hashtable());
			assertEquals("[1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 1.0]", String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}
}
