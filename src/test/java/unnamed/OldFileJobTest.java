package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OldFileTest over folders of the test's own, each with a file last changed ten minutes ago. */
public class OldFileJobTest {

	@Test
	void aFolderGivenWithATrailingSeparatorKeepsItsOwnMaxAge(@TempDir Path dir) throws Exception {
		Path a = Files.createDirectories(dir.resolve("a"));
		Path b = Files.createDirectories(dir.resolve("b"));
		for (Path folder : List.of(a, b)) {
			Path file = Files.writeString(folder.resolve("f.log"), "x");
			Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() - 10 * 60000L));
		}
		// a's files are old after 1 minute, b's after 60
		OldFileTest test = new OldFileTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-targetDirs", a + "@1," + b + "/@60"});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(List.of(1.0, 1.0), m.get(a.toString()), m.toString());
		assertEquals(List.of(1.0, 0.0), m.get(b + "/"), m.toString());
	}
}
