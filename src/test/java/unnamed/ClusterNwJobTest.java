package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterNwTest run from its main, with a CLUSTER of the test's own on PATH
 * that prints the networks as CLUSTER NETWORK lists them.
 */
public class ClusterNwJobTest {

	@Test
	void aDownNetworkNamedBackupIsCountedDownOnly(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("cluster.txt"), "Listing status for all available networks:\n\n"
				+ "Network              Status\n"
				+ "-------------------- -----------\n"
				+ "Public               Up\n"
				+ "Backup               Down\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "CLUSTER", "cat \"$(dirname \"$0\")/cluster.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.ClusterNwTest", "-host", "127.0.0.1", "-port", "NULL");
		// up, down
		assertTrue(out.contains("MEASURES : [1.0, 1.0]"), out);
	}
}
