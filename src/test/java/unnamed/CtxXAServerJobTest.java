package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server tests run from their main, with a powershell of the test's own on PATH that prints
 * two servers as the server script does, the first with an empty hotfix section.
 */
public class CtxXAServerJobTest {

	static Map<String, String> servers(Path dir) throws Exception {
		String server = "#Server - start\n#Server details - start\nName: %s\nVersion: %s\n#Server details - end\n"
				+ "#Hot fixes - start\n%s#Hot fixes - end\n#Server - end\n";
		Files.writeString(dir.resolve("out.txt"), String.format(server, "SRV1", "6.5", "")
				+ String.format(server, "SRV2", "6.0", "Hotfix Name: HF1\nInstalled By: admin\n"));
		return ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/out.txt\"\n");
	}

	@Test
	void eachServerIsReportedWithItsOwnFields(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, servers(dir), "unnamed.CtxXAServerInfo_cf", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("MEASURES : [SRV2, 6.0, Disabled]\n"), out);
	}

	@Test
	void anEmptyHotfixSectionGivesNoHotfix(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, servers(dir), "unnamed.CtxXASvrHotfix_cf", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("DESCRIPTOR : HF1\n"), out);
		assertFalse(out.contains("DESCRIPTOR : \n"), out);
	}
}
