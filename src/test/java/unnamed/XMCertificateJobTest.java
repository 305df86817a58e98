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
 * XMCertificateTest against a local console holding one certificate not in use, with the option
 * to report only active certificates off.
 */
public class XMCertificateJobTest {

	@Test
	void everyCertificateIsReportedWhenNotOnlyActiveOnes(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.writeString(Files.createDirectories(dir.resolve("agent/config")).resolve("eg_tests.ini"),
				"[XenMobile10Fields]\nlogin_referer=/index.html\nlogin_url=/login\nlogout_url=/logout?_=\nreferer=/index.html\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/login", "{\"status\":0}");
		RabMQNodeStJobTest.serve(server, "/logout", "{}");
		RabMQNodeStJobTest.serve(server, "/controlpoint/rest/certificate",
				"{\"result\":[{\"name\":\"01\",\"type\":\"entity\",\"isActive\":\"false\",\"validFrom\":\"2020-01-01\",\"validTo\":\"2099-01-01\"}]}");
		server.start();
		try {
			XMCertificateTest test = new XMCertificateTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-ssl", "false", "-username", "admin", "-password", "pw",
					"-report_only_active_certificates", "false"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[Server:01]", String.valueOf(test.descMeasures.keySet()));
		} finally {
			server.stop(0);
		}
	}
}
