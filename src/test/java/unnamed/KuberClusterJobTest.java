package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * KuberClusterTest against a local stand-in for a Kubernetes API server with two nodes, one
 * holding only the image its pod runs and one holding only an image no pod runs; then the detailed
 * diagnosis of the used and unused images called as the test calls it for a measure.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberClusterJobTest {

	private static String node(String name, String image) {
		return "{\"metadata\":{\"name\":\"" + name + "\"},\"status\":{\"conditions\":[{\"type\":\"Ready\",\"status\":\"True\"}],"
				+ "\"images\":[{\"names\":[\"" + image + "\"],\"sizeBytes\":10485760}]}}";
	}

	@Test
	void aNodeWithoutImagesOfAKindLeavesTheOtherNodesImagesUploaded(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String pods = "{\"items\":[{\"metadata\":{\"name\":\"web-1\",\"namespace\":\"store\"},"
				+ "\"spec\":{\"nodeName\":\"n1\",\"containers\":[{\"name\":\"web\",\"image\":\"nginx:1.25\"}]},"
				+ "\"status\":{\"phase\":\"Running\"}}]}";
		HttpServer server = KuberJobJobTest.api(Map.of("/api/v1/nodes", "{\"items\":[" + node("n1", "nginx:1.25") + ","
				+ node("n2", "redis:7") + "]}", "/api/v1/pods", pods));
		try {
			KuberClusterTest test = new KuberClusterTest(KuberJobJobTest.args(server, "kuberclusters"));
			JbJPAJobTest.poll(test);
			KuberClusterTest_DD dd = new KuberClusterTest_DD("KuberClusterTest");
			dd.Used_image_dd("Used_images", "Used images", "127.0.0.1", "127.0.0.1", "NULL", "+", "-",
					"127.0.0.1", "01/01/2024 10:05:00", "1", test);
			dd.Not_used_image_dd("Unused_images", "Unused images", "127.0.0.1", "127.0.0.1", "NULL", "+", "-",
					"127.0.0.1", "01/01/2024 10:05:00", "1", test);
		} finally {
			server.stop(0);
		}
		List<String> lines = Files.readAllLines(dir.resolve("agent/data/KuberClusterTest_DD"));
		assertEquals("Used_images nginx:1.25|Unused_images redis:7", lines.stream()
				.map(line -> line.split("\t")[8] + " " + line.split("\t")[11].split("~!~")[0])
				.collect(Collectors.joining("|")), String.join("\n", lines));
	}
}
