package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterNwIntTest run from its main, with a CLUSTER of the test's own on PATH
 * that prints the interfaces as CLUSTER NETINTERFACE lists them.
 */
public class ClusterNwIntJobTest {

	@Test
	void aDownInterfaceOnTheBackupNetworkIsCountedDownOnly(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("cluster.txt"), "Listing status for all available network interfaces:\n\n"
				+ "Node            Network              Interface            Status\n"
				+ "--------------- -------------------- -------------------- ----------\n"
				+ "NODE1           Public               Public               Up\n"
				+ "NODE1           Backup               Backup               Down\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "CLUSTER", "cat \"$(dirname \"$0\")/cluster.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.ClusterNwIntTest", "-host", "127.0.0.1", "-port", "NULL");
		// up, down
		assertTrue(out.contains("MEASURES : [1.0, 1.0]"), out);
	}
}
