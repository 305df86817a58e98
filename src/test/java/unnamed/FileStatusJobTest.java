package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FileStatusTest on files in a temporary folder, one poll each. */
public class FileStatusJobTest {

	private static File file(Path dir, String name, long ageMillis) throws Exception {
		File f = dir.resolve(name).toFile();
		Files.write(f.toPath(), new byte[2048]);
		f.setLastModified(System.currentTimeMillis() - ageMillis);
		return f;
	}

	@Test
	void aDatedPathOlderThanItsMaximumAgeIsFlaggedOld(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		File f = file(dir, "rep_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log", 3 * 3600 * 1000L);
		FileStatusTest test = new FileStatusTest(new String[] {"-host", "127.0.0.1", "-port", "0",
				"-fileName", dir + "/rep_YYYYMMDD.log@1", "-Date_Pattern", "true", "-mCount", "5"});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(100.0, 2.0, -5.0, -5.0, 1.0), m.get(f.getPath()), m.toString());
	}

	@Test
	void aPatternWithADisplayNameIsMeasuredUnderThatName(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		file(dir, "app.log", 0);
		FileStatusTest test = new FileStatusTest(new String[] {"-host", "127.0.0.1", "-port", "0",
				"-fileName", "logs:" + dir + "/*.log", "-mCount", "5"});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(100.0, 2.0, -5.0, -5.0, -5.0), m.get("logs"), m.toString());
	}
}
