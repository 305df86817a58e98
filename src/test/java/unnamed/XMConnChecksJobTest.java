package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMConnChecksTest against a local console whose connectivity check results lack the first of the
 * two components asked for.
 */
public class XMConnChecksJobTest {

	@Test
	void aComponentMissingFromTheResultsLeavesTheNextReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.writeString(Files.createDirectories(dir.resolve("agent/config")).resolve("eg_tests.ini"),
				"[XenMobile10Fields]\nlogin_referer=/index.html\nlogin_url=/login\nlogout_url=/logout?_=\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/login", "{\"status\":0}");
		RabMQNodeStJobTest.serve(server, "/logout", "{}");
		RabMQNodeStJobTest.serve(server, "/support/config/serverdetails",
				"{\"XENMOBILE\":[{\"IP\":\"127.0.0.1\"}],\"XM_COMPONENTS\":{\"DNS\":true,\"DBSERVER\":true}}");
		RabMQNodeStJobTest.serve(server, "/support/conncheck",
				"{\"results\":{\"XENMOBILE\":[{\"IP\":\"127.0.0.1\",\"conncheckresults\":{\"STATUS\":\"0\",\"results\":"
				+ "{\"DBSERVER\":[{\"LABEL\":\"DBSERVER\",\"STATUS\":\"UP\"}]}}}]}}");
		server.start();
		try {
			XMConnChecksTest test = new XMConnChecksTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-ssl", "false", "-username", "admin", "-password", "pw",
					"-cluster_ip_addresses", "none", "-cluster_usernames", "none", "-cluster_passwords", "none"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[[1.0]]", String.valueOf(test.descMeasures.values()));
		} finally {
			server.stop(0);
		}
	}
}
