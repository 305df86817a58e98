package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AlertLogTest with its default encoding ("none") on a log file: the first run takes the file as
 * it is as the baseline, the next counts only the lines appended since, per pattern.
 */
public class AlertLogJobTest {

	@Test
	void countsTheAppendedLinesPerPattern(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("app.log");
		Files.writeString(log, "old ERROR one\nold WARN two\nold ERROR three\n");
		AlertLogTest test = new AlertLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-alertFile", log.toString(), "-searchPattern", "errors:*ERROR*|warnings:*WARN*"});
		test.executeTest();
		assertEquals("0", count(test.results, ":errors"));

		Files.writeString(log, "new ERROR a\nnew ERROR b\nnew WARN c\nplain line\n", StandardOpenOption.APPEND);
		test.executeTest();
		assertEquals("2", count(test.results, ":errors"));
		assertEquals("1", count(test.results, ":warnings"));
	}

	@Test
	void countsTheLastLinesOfTheOldFileWhenANewEmptyFileStarts(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path logs = Files.createDirectory(dir.resolve("logs"));
		Path log = logs.resolve("app1.log");
		Files.writeString(log, "old ERROR one\n");
		log.toFile().setLastModified(System.currentTimeMillis() - 60000);
		AlertLogTest test = new AlertLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-alertFile", logs.toString(), "-searchPattern", "errors:*ERROR*"});
		test.executeTest();

		Files.writeString(log, "new ERROR a\nnew ERROR b\n", StandardOpenOption.APPEND);
		log.toFile().setLastModified(System.currentTimeMillis() - 30000);
		Files.createFile(logs.resolve("app2.log"));
		test.executeTest();
		assertEquals("2", count(test.results, ":errors"));
	}

	private static String count(Hashtable results, String info) {
		Enumeration e = results.elements();
		while (e.hasMoreElements()) {
			EgResultSet rs = (EgResultSet)e.nextElement();
			if (rs.index.endsWith(info)) {
				return rs.values[0];
			}
		}
		return null;
	}
}
