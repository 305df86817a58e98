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
}
