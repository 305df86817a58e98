package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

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
		HttpServer server = KuberJobJobTest.api(Map.of("/JVMDetails.jsp", "JVMDetails:12,3000,10,512,256,2," + uptime + "\n"));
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
