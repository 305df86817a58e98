package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ADUserLockOutTest run twice in one JVM of its own, with cmd and dsquery on its PATH as scripts of the test's own. */
public class ADUserLockOutJobTest {

	/** One test made from args and run twice, as a tester runs it period after period. */
	public static class TwoRuns {
		public static void main(String[] args) {
			ADUserLockOutTest test = new ADUserLockOutTest(args);
			test.computeMeasures(new Hashtable());
			test.computeMeasures(new Hashtable());
		}
	}

	/** With one account locked out in both runs, the second run still reports one current lockout. */
	@Test
	void anAccountStillLockedOutIsCountedOncePerRun(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/ADLockOutUsers.vbs"), "");
		ExcRepHealthJobTest.onPath(dir, "cmd", "echo 'Locked out users'\necho alice\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "dsquery", "echo '\"CN=alice,CN=Users,DC=example,DC=com\"'\n");
		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.ADUserLockOutJobTest$TwoRuns", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("MEASURES : [0.0, 0.0, 1.0]\n\nMEASURES : [0.0, 0.0, 1.0]"), out);
	}
}
