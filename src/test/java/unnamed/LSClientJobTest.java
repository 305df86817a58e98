package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * LSClientTest run from its main, with a powershell of the test's own on PATH that prints what
 * Lync-Connections.ps1 prints: a table of connections per client version, then the totals.
 */
public class LSClientJobTest {

	@Test
	void everyClientVersionTableIsRead(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("connections.txt"), ""
				+ "Client Version   Agent     Connections\n"
				+ "--------------   -----     -----------\n"
				+ "OC/4.0           OcsAgent  7\n"
				+ "\n"
				+ "Client Version   Agent     Connections\n"
				+ "--------------   -----     -----------\n"
				+ "Lync/7.0         OcsAgent  6\n"
				+ "\n"
				+ "Total Unique Users/Clients\n"
				+ "--------------------------\n"
				+ "Users Connected 13\n"
				+ "Lync Enabled Users 20\n"
				+ "Voice Enabled Users 5\n"
				+ "Percentage of Enabled Users Connected 65 %\n"
				+ "Client Versions Connected 2\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/connections.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.LSClientTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("DESCRIPTOR : OC/4.0_OcsAgent\nMEASURES   : [7.0]"), out);
		assertTrue(out.contains("DESCRIPTOR : Lync/7.0_OcsAgent\nMEASURES   : [6.0]"), out);
		assertFalse(out.contains("DESCRIPTOR : Client Version"), out);
	}
}
