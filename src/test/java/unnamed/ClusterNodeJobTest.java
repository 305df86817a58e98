package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterNodeTest run from its main, with a CLUSTER of the test's own on PATH
 * that prints the nodes as CLUSTER NODE lists them.
 */
public class ClusterNodeJobTest {

	@Test
	void aNodeWhoseNameHoldsIdIsReported(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("cluster.txt"), "Listing status for all available nodes:\n\n"
				+ "Node           Node ID Status\n"
				+ "-------------- ------- ---------------------\n"
				+ "NODE1                1 Up\n"
				+ "MADRID               2 Down\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "CLUSTER", "cat \"$(dirname \"$0\")/cluster.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.ClusterNodeTest", "-host", "127.0.0.1", "-port", "NULL");
		// up, down, paused
		assertTrue(out.contains("DESCRIPTOR : madrid\nMEASURES   : [0.0, 1.0, 0.0]"), out);
	}
}
