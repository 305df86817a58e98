package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WinFirewallTest (an EventLogRecordBase) made as a tester makes it, on an English install whose
 * lib/eg_lang_info.ini has no "UI Language code" entry.
 */
public class WinFirewallJobTest {

	@Test
	void theTestIsMadeWithoutAUiLanguageCode(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/eg_lang_info.ini"),
				"[OS_INFO]\nPrimary Language Code=ENU\nUser Locale=ENU\n");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertDoesNotThrow(() -> new WinFirewallTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}));
	}
}
