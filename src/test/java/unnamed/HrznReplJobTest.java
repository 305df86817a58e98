package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HrznReplTest run from its main, with a repadmin.exe of the test's own on PATH that prints
 * "repadmin /showrepl" output.
 */
public class HrznReplJobTest {

	@Test
	void aPartnerAfterAFailedOneIsCountedAsReplicated(@TempDir Path dir) throws Exception {
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "repadmin.exe", "cat <<'X'\n"
				+ "Default-First-Site-Name\\DC1\n"
				+ "DSA object GUID: 0a0a0a0a-0000-0000-0000-000000000001\n"
				+ "\n"
				+ "==== INBOUND NEIGHBORS ======================================\n"
				+ "\n"
				+ "DC=example,DC=com\n"
				+ "    Default-First-Site-Name\\DC2 via RPC\n"
				+ "        DSA object GUID: 0a0a0a0a-0000-0000-0000-000000000003\n"
				+ "        Last attempt @ 2024-01-01 10:00:00 failed, result 1722 (0x6ba):\n"
				+ "            The RPC server is unavailable.\n"
				+ "        1 consecutive failure(s).\n"
				+ "    Branch-Site\\DC3 via RPC\n"
				+ "        DSA object GUID: 0a0a0a0a-0000-0000-0000-000000000004\n"
				+ "        Last attempt @ 2024-01-01 10:00:00 was successful.\n"
				+ "X\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.HrznReplTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("MEASURES : [1.0, 1.0]"), out);
	}
}
