package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterGroupTest run from its main, with a CLUSTER of the test's own on PATH
 * that prints the groups as CLUSTER GROUP lists them.
 */
public class ClusterGroupJobTest {

	@Test
	void aPartiallyOnlineGroupIsNotCountedOnline(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("cluster.txt"), "Listing status for all available resource groups:\n\n"
				+ "Group                Node            Status\n"
				+ "-------------------- --------------- ------\n"
				+ "Cluster Group        NODE1           Online\n"
				+ "Available Storage    NODE1           Partially Online\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "CLUSTER", "cat \"$(dirname \"$0\")/cluster.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.ClusterGroupTest", "-host", "127.0.0.1", "-port", "NULL");
		// online, offline, partially online
		assertTrue(out.contains("MEASURES : [1.0, 0.0, 1.0]"), out);
	}
}
