package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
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

	/**
	 * An API server on 127.0.0.1, started: it answers the namespaces call with code[0] and each
	 * path of bodies with its JSON, any other path with 404.
	 */
	static HttpServer kubernetes(Map<String, String> bodies, int[] code) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/api/v1/namespaces")) {
				SMHttpJobTest.answer(exchange, code[0], "{\"items\":[]}");
			} else if (bodies.containsKey(path)) {
				SMHttpJobTest.answer(exchange, 200, bodies.get(path));
			} else {
				SMHttpJobTest.answer(exchange, 404, "");
			}
		});
		server.start();
		return server;
	}

	/** The arguments of a test of that API server, reporting as name. */
	static String[] args(HttpServer server, String name) {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getAddress().getPort()), "-rptName", name,
				"-Load_balancer/Master_node_ip", "127.0.0.1", "-ssl", "false", "-Authentication_token", "none"};
	}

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
		HttpServer server = kubernetes(Map.of(
				"/api/v1/services", "{\"items\":[" + service("shop", "web", "\"app\":\"web\",\"tier\":\"\"") + ","
						+ service("shop", "db", "\"app\":\"db\"") + "]}",
				"/api/v1/pods", "{\"items\":[" + pod("shop", "web-1", "web") + "," + pod("shop", "db-1", "db") + "]}"),
				new int[] {200});
		try {
			Hashtable m = poll(new KuberServiceTest(args(server, "kubeEmptyLabel")));
			assertEquals("1.0/1.0", m.get("shop:web"), m.toString());
			assertEquals("1.0/1.0", m.get("shop:db"), m.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void podsCountForTheServiceOfTheirOwnNamespace(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = kubernetes(Map.of(
				"/api/v1/services", "{\"items\":[" + service("shop", "web", "\"app\":\"web\"") + ","
						+ service("blog", "site", "\"app\":\"web\"") + "]}",
				"/api/v1/pods", "{\"items\":[" + pod("shop", "web-1", "web") + "," + pod("shop", "web-2", "web") + "]}"),
				new int[] {200});
		try {
			Hashtable m = poll(new KuberServiceTest(args(server, "kubeTwoNamespaces")));
			assertEquals("1.0/2.0", m.get("shop:web"), m.toString());
			assertEquals("1.0/0.0", m.get("blog:site"), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
