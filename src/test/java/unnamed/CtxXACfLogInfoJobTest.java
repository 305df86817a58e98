package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXACfLogInfo_cf run from its main, with a powershell of the test's own on PATH that prints
 * the configuration logging script's output.
 */
public class CtxXACfLogInfoJobTest {

	@Test
	void aBlankLineInTheOutputStillReportsTheValues(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("out.txt"), "#====Configuration logging starts====#\n"
				+ "Configuration logging enabled: Yes\n"
				+ "Allow changes while disconnected: No\n"
				+ "\n"
				+ "Database type: SQL Server\n"
				+ "#====Configuration logging ends====#\n"
				+ "#EG_SCRIPT_DONE#\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/out.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env,
				"unnamed.CtxXACfLogInfo_cf", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("MEASURES : [Yes, No, -, SQL Server, -, -, -]"), out);
	}
}
