package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * KuberClstrHlthTest polling a Kubernetes API server of the test's own on 127.0.0.1 whose health
 * check answers "ok".
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberClstrHlthJobTest {

	@Test
	void healthIsNoLongerReportedOnceTheApiRefusesTheAgent(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		int[] namespaces = {200};
		HttpServer server = KuberJobJobTest.api(Map.of("/healthz", "ok"));
		server.createContext("/api/v1/namespaces", exchange -> SMHttpJobTest.answer(exchange, namespaces[0], "{\"items\":[]}"));
		try {
			KuberClstrHlthTest test = new KuberClstrHlthTest(KuberJobJobTest.args(server, "kubeHealth"));
			test.measurePeriod = 0;
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals(Arrays.asList(100.0), test.measures);

			namespaces[0] = 403;
			test.measures = null;
			test.computeMeasures(new Hashtable());
			assertEquals(null, test.measures);
		} finally {
			server.stop(0);
		}
	}
}
