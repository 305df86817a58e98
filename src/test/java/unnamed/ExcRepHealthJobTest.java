package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ExcRepHealthTest run from its main, with a powershell of the test's own on PATH that prints
 * Test-ReplicationHealth's records as "| fl" lists them.
 */
public class ExcRepHealthJobTest {

	/** Writes the shell script named name into dir; the environment that puts dir first on PATH. */
	static Map<String, String> onPath(Path dir, String name, String script) throws Exception {
		Path program = dir.resolve(name);
		Files.writeString(program, "#!/bin/sh\n" + script);
		program.toFile().setExecutable(true);
		return Map.of("PATH", dir + ":" + System.getenv("PATH"));
	}

	@Test
	void aFailedCheckWhoseErrorHoldsAColonIsReported(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("health.txt"), "Server           : MBX1\n"
				+ "Check            : ClusterService\n"
				+ "Result           : Passed\n"
				+ "Error            :\n"
				+ "\n"
				+ "Server           : MBX1\n"
				+ "Check            : ReplayService\n"
				+ "Result           : *FAILED*\n"
				+ "Error            : Service MSExchangeRepl is not running: it stopped at 10:42\n");
		Map<String, String> env = onPath(dir, "powershell", "cat \"$(dirname \"$0\")/health.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.ExcRepHealthTest", "-host", "127.0.0.1", "-port", "NULL",
				"-XChgExtensionShellPath", "exshell.psc1", "-TransientEventSuppressionWindow", "5");
		assertTrue(out.contains("DESCRIPTOR : ClusterService\nMEASURES   : [1.0]"), out);
		assertTrue(out.contains("DESCRIPTOR : ReplayService\nMEASURES   : [0.0]"), out);
	}
}
