package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TibEMSTopicTest with a stand-in admin command that prints the server's topics. The topics named
 * in the ignore list, written with a space after each comma, are all left out.
 */
public class TibEMSTopicJobTest {

	@Test
	void everyTopicOfTheIgnoreListIsLeftOut(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path admin = dir.resolve("tibemsadmin.sh");
		Files.writeString(admin, "#!/bin/sh\ncat <<'END'\nCommand: show topics\n"
				+ "  Topic Name        SNFGEIBCT  Subs  Durs  Msgs  Size\n"
				+ "  orders            ---------     1     0     5  2.0 Kb\n"
				+ "  billing           ---------     2     1     7  1.0 Mb\n"
				+ "  audit             ---------     3     0     9  512 bytes\n"
				+ "END\n");
		admin.toFile().setExecutable(true);

		TibEMSTopicTest test = new TibEMSTopicTest(new String[] {"-host", "127.0.0.1", "-port", "7222", "-rptName", "emsTopics",
				"-CommandFile", admin.toString(), "-tibemsadmin_location", "none", "-ignore_Topics", "orders, billing"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();

		test.computeMeasures(new Hashtable());
		assertEquals("[AUDIT]", String.valueOf(new TreeSet<Object>(test.descMeasures.keySet())), test.descMeasures.toString());
	}

	/** The admin command names its one topic after the password it got, marked when the script's command line shows it. */
	@Test
	void aPasswordWithASpaceReachesTheAdminToolWholeAndNotOnTheScriptsCommandLine(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("lib"));
		Path admin = dir.resolve("tibemsadmin");
		Files.writeString(admin, "#!/bin/sh\np=$(echo \"$6\" | tr ' ' _)\ntr '\\0' ' ' < /proc/$PPID/cmdline | grep -q word && p=${p}_shown\n"
				+ "printf 'Command: show topics\\n  Topic Name  SNFGEIBCT  Subs  Durs  Msgs  Size\\n  %s  ---------  1  0  5  2.0 Kb\\n' \"$p\"\n");
		admin.toFile().setExecutable(true);

		TibEMSTopicTest test = new TibEMSTopicTest(new String[] {"-host", "127.0.0.1", "-port", "7222", "-rptName", "emsSecret",
				"-tibemsadmin_location", dir.toString(), "-user", "admin", "-password", "pass word", "-ignore_Topics", "none"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();

		test.computeMeasures(new Hashtable());
		assertEquals("[PASS_WORD]", String.valueOf(new TreeSet<Object>(test.descMeasures.keySet())));
	}
}
