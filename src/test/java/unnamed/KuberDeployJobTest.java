package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * KuberDeployTest against a local stand-in for a Kubernetes API server with one deployment whose
 * selector, like its two pods, carries an app label and a name label of different values.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberDeployJobTest {

	private static final String LABELS = "{\"app\":\"shop\",\"name\":\"web\"}";
	private static final String DEPLOYMENTS = "{\"items\":[{\"metadata\":{\"name\":\"web\",\"namespace\":\"store\"},"
			+ "\"spec\":{\"replicas\":2,\"selector\":{\"matchLabels\":" + LABELS + "}},"
			+ "\"status\":{\"observedGeneration\":1,\"replicas\":2,\"updatedReplicas\":2,\"readyReplicas\":2,\"availableReplicas\":2}}]}";

	private static String pod(String name) {
		return "{\"metadata\":{\"name\":\"" + name + "\",\"namespace\":\"store\",\"labels\":" + LABELS + "},"
				+ "\"spec\":{\"nodeName\":\"n1\"},\"status\":{\"phase\":\"Running\"}}";
	}

	@Test
	void theDeploymentCountsItsPods(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = KuberJobJobTest.api(Map.of("/apis/apps/v1/deployments", DEPLOYMENTS,
				"/api/v1/pods", "{\"items\":[" + pod("web-1") + "," + pod("web-2") + "]}"));
		try {
			Hashtable m = JbJPAJobTest.poll(new KuberDeployTest(KuberJobJobTest.args(server, "kuberdeploys")));
			List web = (List) m.get("store:web");
			assertEquals(2.0, web.get(13), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
