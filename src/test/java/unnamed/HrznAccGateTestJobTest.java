package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HrznAccGateTest run from its main with no ssl argument: the test is made and polls, with nothing
 * to read on 127.0.0.1.
 */
public class HrznAccGateTestJobTest {

	@Test
	void theTestIsMadeWithoutAnSslArgument(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, "unnamed.HrznAccGateTest", "-host", "127.0.0.1", "-port", "9443",
				"-username", "admin", "-password", "secret");
		assertTrue(out.contains("measureHashTable is null"), out);
	}
}
