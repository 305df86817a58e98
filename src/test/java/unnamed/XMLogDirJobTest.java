package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMLogBase on a log folder: a newer file starts while the file read before still gained lines.
 */
public class XMLogDirJobTest {

	@Test
	void keepsTheOldFilesLastLinesAtHandOver(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path logs = Files.createDirectory(dir.resolve("logs"));
		Path a = logs.resolve("a.log");
		Files.writeString(a, "t ERR: old\n");
		a.toFile().setLastModified(1000000000000L);
		XMLogBase base = new XMLogBase(new String[] {"-host", "127.0.0.10", "-port", "NULL"});
		base.toGetLatestLogs(logs.toString(), "ERR:", 0);

		Files.writeString(a, "t ERR: x1\n", StandardOpenOption.APPEND);
		a.toFile().setLastModified(1000000060000L);
		Path b = logs.resolve("b.log");
		Files.writeString(b, "t ERR: y1\n");
		b.toFile().setLastModified(1000000120000L);
		base.toGetLatestLogs(logs.toString(), "ERR:", 0);
		assertEquals(Arrays.asList("x1", "y1"), base.getNewUpdatedLines(base.reportingName));
	}
}
