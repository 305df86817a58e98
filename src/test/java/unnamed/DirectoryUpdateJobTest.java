package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DirectoryUpdateTest given two directories, the first of which does not exist.
 */
public class DirectoryUpdateJobTest {

	@Test
	void aMissingDirectoryLeavesTheNextOneReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path logs = Files.createDirectories(dir.resolve("logs"));
		Files.writeString(logs.resolve("a.old"), "a").toFile().setLastModified(System.currentTimeMillis() - 3 * 3600 * 1000L);
		Files.writeString(logs.resolve("b.new"), "b");
		DirectoryUpdateTest test = new DirectoryUpdateTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-Directory_List", "gone@" + dir.resolve("gone") + "|logs@" + logs, "-Hours_Older", "1"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0), test.descMeasures.get("logs"), test.descMeasures.toString());
	}
}
