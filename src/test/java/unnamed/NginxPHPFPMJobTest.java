package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NginxPHPFPMTest against a local server with two status URLs, the first of which is missing.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NginxPHPFPMJobTest {

	@Test
	void aMissingStatusPageLeavesTheNextOneMeasured(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange, 404, "not found"));
		server.createContext("/status", exchange -> SMHttpJobTest.answer(exchange, 200, "pool:                 www\n"
				+ "process manager:      static\naccepted conn:        12\nlisten queue:         1\n"
				+ "max listen queue:     2\nlisten queue len:     4\nidle processes:       3\n"
				+ "active processes:     1\ntotal processes:      4\nmax active processes: 2\n"
				+ "max children reached: 0\nslow requests:        0\n"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			NginxPHPFPMTest test = new NginxPHPFPMTest(new String[] {"-host", "127.0.0.1", "-port", "80",
					"-Status_Page_URL(s)", base + "/missing," + base + "/status"});
			test.timeout = 10000; // as the tester sets it
			Hashtable m = JbJPAJobTest.poll(test);

			// static manager, counters have no baseline yet, queue of 1 in 4, 1 active of 4
			assertEquals("[1.0, -5.0, 1.0, 2.0, 4.0, 25.0, 3.0, 1.0, 4.0, 25.0, 2.0, -5.0, -5.0]",
					String.valueOf(m.get("www")), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
