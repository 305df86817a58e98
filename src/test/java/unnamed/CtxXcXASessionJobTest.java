package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXASessionTest run from its main, with a query of the test's own on PATH that lists no
 * session.
 */
public class CtxXcXASessionJobTest {

	@Test
	void noSessionOutputIsReportedAsUnavailable(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, ExcRepHealthJobTest.onPath(dir, "query", "exit 0\n"),
				"unnamed.CtxXcXASessionTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("MEASURES : [-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0"), out);
	}
}
