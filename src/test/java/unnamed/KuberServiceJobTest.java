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
 * KuberServiceTest polling a Kubernetes API server of the test's own on 127.0.0.1: services and
 * pods are matched by their app label.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberServiceJobTest {

	private static String service(String namespace, String name, String labels) {
		return "{\"metadata\":{\"name\":\"" + name + "\",\"namespace\":\"" + namespace + "\",\"creationTimestamp\":\"2024-01-01T00:00:00Z\","
				+ "\"labels\":{" + labels + "}},\"spec\":{\"type\":\"ClusterIP\",\"clusterIP\":\"10.96.0.10\","
				+ "\"ports\":[{\"protocol\":\"TCP\",\"port\":80}]}}";
	}

	private static String pod(String namespace, String name, String app) {
		return "{\"metadata\":{\"name\":\"" + name + "\",\"namespace\":\"" + namespace + "\",\"labels\":{\"app\":\"" + app + "\"}},"
				+ "\"spec\":{\"nodeName\":\"node1\"},\"status\":{\"phase\":\"Running\",\"hostIP\":\"10.0.0.1\",\"podIP\":\"10.244.0.5\"}}";
	}

	/** Service type, then its pod count, for each descriptor one poll reports. */
	private static Hashtable poll(KuberServiceTest test) {
		Hashtable m = JbJPAJobTest.poll(test);
		Hashtable typeAndPods = new Hashtable();
		for (Object key : m.keySet()) {
			java.util.List values = (java.util.List) m.get(key);
			typeAndPods.put(key, values.get(0) + "/" + values.get(2));
		}
		return typeAndPods;
	}

	@Test
	void aServiceWithAnEmptyLabelValueLosesNoService(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = KuberJobJobTest.api(Map.of(
				"/api/v1/services", "{\"items\":[" + service("shop", "web", "\"app\":\"web\",\"tier\":\"\"") + ","
						+ service("shop", "db", "\"app\":\"db\"") + "]}",
				"/api/v1/pods", "{\"items\":[" + pod("shop", "web-1", "web") + "," + pod("shop", "db-1", "db") + "]}"));
		try {
			Hashtable m = poll(new KuberServiceTest(KuberJobJobTest.args(server, "kubeEmptyLabel")));
			assertEquals("1.0/1.0", m.get("shop:web"), m.toString());
			assertEquals("1.0/1.0", m.get("shop:db"), m.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void podsCountForTheServiceOfTheirOwnNamespace(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = KuberJobJobTest.api(Map.of(
				"/api/v1/services", "{\"items\":[" + service("shop", "web", "\"app\":\"web\"") + ","
						+ service("blog", "site", "\"app\":\"web\"") + "]}",
				"/api/v1/pods", "{\"items\":[" + pod("shop", "web-1", "web") + "," + pod("shop", "web-2", "web") + "]}"));
		try {
			Hashtable m = poll(new KuberServiceTest(KuberJobJobTest.args(server, "kubeTwoNamespaces")));
			assertEquals("1.0/2.0", m.get("shop:web"), m.toString());
			assertEquals("1.0/0.0", m.get("blog:site"), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
