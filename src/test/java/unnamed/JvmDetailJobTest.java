package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * JvmDetailTest against a local page answering JVMDetails.jsp for a JVM up for 40 days, whose
 * uptime in milliseconds is past the int range.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JvmDetailJobTest {

	@Test
	void anUptimePastTheIntRangeIsReportedInFull(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		long uptime = 40L * 24 * 60 * 60 * 1000;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/JVMDetails.jsp", exchange -> SMHttpJobTest.answer(exchange, 200,
				"JVMDetails:12,3000,10,512,256,2," + uptime + "\n"));
		server.start();
		try {
			JvmDetailTest test = new JvmDetailTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-eguri", "http://127.0.0.1:" + server.getAddress().getPort() + "/"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals(40.0 * 24 * 60, (Double) test.measures.get(6), 1e-6, String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}
}
