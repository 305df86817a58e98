package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXASessionTest run from its main, with a query of the test's own on PATH that lists no
 * session.
 */
public class CtxXcXASessionJobTest {

	@Test
	void noSessionOutputIsReportedAsUnavailable(@TempDir Path dir) throws Exception {
		Path query = dir.resolve("query");
		Files.writeString(query, "#!/bin/sh\nexit 0\n");
		query.toFile().setExecutable(true);

		String out = HttpTestJobTest.runFromMain(dir, Map.of("PATH", dir + ":" + System.getenv("PATH")),
				"unnamed.CtxXcXASessionTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("MEASURES : [-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0"), out);
	}
}
