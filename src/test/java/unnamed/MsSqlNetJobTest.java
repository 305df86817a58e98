package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlNetTest run from its main with isSqlNetExec on, so it starts SqlNetExec through the install's
 * java; its Windows path "<install>\jre\bin\java" is here a file of that name beside the install dir
 * i, which records the child's arguments and environment.
 */
public class MsSqlNetJobTest {

	/** The arguments and the environment the SqlNetExec child of test (run from its main) was given. */
	static String[] child(Path dir, String test, String... args) throws Exception {
		Path config = Files.createDirectories(dir.resolve("i/agent/config"));
		Files.writeString(config.resolve("eg_tests.ini"), "[AGENT_SETTINGS]\nisSqlNetExec=true\n");
		ExcRepHealthJobTest.onPath(dir, "i\\jre\\bin\\java", "printf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args.txt\"\n"
				+ "env > \"$(dirname \"$0\")/env.txt\"\n");
		HttpTestJobTest.runFromMain(dir.resolve("i"), test, args);
		return new String[] {Files.readString(dir.resolve("args.txt")), Files.readString(dir.resolve("env.txt"))};
	}

	@Test
	void thePasswordReachesSqlNetExecInItsEnvironmentOnly(@TempDir Path dir) throws Exception {
		String[] child = child(dir, "unnamed.MsSqlNetTest", "-host", "127.0.0.1", "-port", "1433", "-user", "sa",
				"-password", "Secret 42", "-instance", "none", "-domain", "none", "-database", "master", "-query", "none");
		assertFalse(child[0].contains("Secret"), child[0]);
		assertTrue(child[1].contains("EG_SQLNET_PASSWORD=Secret 42\n"), child[1]);
	}
}
