package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exc2013EvtLogTest made as a tester makes it, on an English install whose lib/eg_lang_info.ini
 * has no "UI Language code" entry.
 */
public class Exc2013EvtLogJobTest {

	@Test
	void theTestIsMadeWithoutAUiLanguageCode(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/eg_lang_info.ini"),
				"[OS_INFO]\nPrimary Language Code=ENU\nUser Locale=ENU\n");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertDoesNotThrow(() -> new Exc2013EvtLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-logType", "Application"}));
	}
}
