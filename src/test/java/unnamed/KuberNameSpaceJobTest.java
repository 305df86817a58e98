package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * KuberNameSpaceTest against a local stand-in for a Kubernetes API server with one namespace
 * whose LimitRange holds a Container entry followed by a Pod entry.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberNameSpaceJobTest {

	private static final String NAMESPACES = "{\"items\":[{\"metadata\":{\"name\":\"dev\","
			+ "\"creationTimestamp\":\"2024-01-01T00:00:00Z\"},\"status\":{\"phase\":\"Active\"}}]}";
	private static final String LIMITS = "{\"items\":[{\"metadata\":{\"name\":\"limits\",\"namespace\":\"dev\"},"
			+ "\"spec\":{\"limits\":[{\"type\":\"Container\",\"max\":{\"cpu\":\"800m\",\"memory\":\"1Gi\"},"
			+ "\"min\":{\"cpu\":\"100m\",\"memory\":\"128Mi\"},\"default\":{\"cpu\":\"500m\",\"memory\":\"512Mi\"},"
			+ "\"defaultRequest\":{\"cpu\":\"250m\",\"memory\":\"256Mi\"}},"
			+ "{\"type\":\"Pod\",\"max\":{\"cpu\":\"2000m\",\"memory\":\"4Gi\"},\"min\":{\"cpu\":\"200m\",\"memory\":\"256Mi\"}}]}}]}";

	@Test
	void containerLimitsAreNotTakenFromThePodEntry(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = KuberJobJobTest.api(Map.of("/api/v1/namespaces", NAMESPACES, "/api/v1/limitranges", LIMITS));
		try {
			Hashtable m = JbJPAJobTest.poll(new KuberNameSpaceTest(KuberJobJobTest.args(server, "kubernamespaces")));
			List dev = (List) m.get("dev");
			assertEquals(Arrays.asList(800.0, 100.0, 500.0, 250.0, 1.0, 0.125, 0.5, 0.25), dev.subList(4, 12), m.toString());
			assertEquals(Arrays.asList(2000.0, 200.0, 4.0, 0.25), dev.subList(20, 24), m.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void memoryLimitsInTebibytesAndDecimalUnitsAreReadInGiB(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String limits = LIMITS.replace("\"1Gi\"", "\"2Ti\"").replace("\"128Mi\"", "\"500M\"").replace("\"512Mi\"", "\"1G\"");
		HttpServer server = KuberJobJobTest.api(Map.of("/api/v1/namespaces", NAMESPACES, "/api/v1/limitranges", limits));
		try {
			Hashtable m = JbJPAJobTest.poll(new KuberNameSpaceTest(KuberJobJobTest.args(server, "kubernamespaceunits")));
			assertEquals(Arrays.asList(2048.0, 5E8 / (1 << 30), 1E9 / (1 << 30)), ((List) m.get("dev")).subList(8, 11), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
