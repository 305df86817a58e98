package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BODSALDLogTest on a job server's log in its log directory: the first run takes the file as the
 * baseline, the next counts the records appended since under the user's own pattern.
 */
public class BODSALDLogJobTest {

	@Test
	void theFirstUserPatternIsCountedUnderItsOwnName(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("js_1.glf");
		Files.writeString(log, "loc|old ERROR one|\n");
		BODSALDLogTest test = new BODSALDLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-sid", "ds",
				"-Log_directory", dir.toString(), "-Server_abbreviations", "Job:js_", "-uniqueMatch", "false",
				"-searchPattern", "errors:*ERROR*"});
		assertTrue(test.executeTest());

		Files.writeString(log, "loc|plain line|\nloc|new ERROR a|\nloc|new ERROR b|\n", StandardOpenOption.APPEND);
		assertTrue(test.executeTest());
		// the new messages matched by the pattern
		assertEquals("2", OraVBoxGuestJobTest.values(test, "Job:errors")[5]);
	}
}
