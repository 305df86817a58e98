package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HrznThinAppsTest run from its main, with a powershell of the test's own on PATH that prints the
 * sections of HorizonThinApp.ps1.
 */
public class HrznThinAppsJobTest {

	@Test
	void aFullPackageIsReportedUnderItsSourcePath(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("thinapp.txt"), "ThinApp source starts\n"
				+ "SrcA ^^ /data/thinapp ^^ True\n"
				+ "ThinApp source ends\n"
				+ "ThinApp packges starts\n"
				+ "RepoA ^^ Full ^^ HostedOn ^^ SrcA ^^ ok\n"
				+ "ThinApp packges ends\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/thinapp.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.HrznThinAppsTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("DESCRIPTOR : /data/thinapp:RepoA\nMEASURES   : [0.0, 1.0]"), out);
	}
}
