package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.io.TempDir;

/**
 * SecurityLogTest made as a tester makes it, on an install whose lib/eg_lang_info.ini has no
 * "User Locale" entry (here: no such file at all), and on an English one without a "UI Language
 * code" entry.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class SecurityLogJobTest {

	/** Puts back, after each case, the install folder set before it. */
	public static class KeepsInstallDir implements BeforeEachCallback, AfterEachCallback {
		private String installDir;

		public void beforeEach(ExtensionContext context) {
			installDir = com.eg.EgInstallInfo.getInstallDir();
		}

		public void afterEach(ExtensionContext context) {
			com.eg.EgInstallInfo.setInstallDir(installDir);
		}
	}

	/** Makes dir the install folder, an English one whose lib/eg_lang_info.ini has no "UI Language code" entry. */
	static void englishInstallWithoutUiLanguageCode(Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/eg_lang_info.ini"),
				"[OS_INFO]\nPrimary Language Code=ENU\nUser Locale=ENU\n");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
	}

	@Test
	void theTestIsMadeWithoutAUserLocale(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertDoesNotThrow(() -> new SecurityLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}));
	}

	@Test
	void theTestIsMadeWithoutAUiLanguageCode(@TempDir Path dir) throws Exception {
		englishInstallWithoutUiLanguageCode(dir);
		assertDoesNotThrow(() -> new SecurityLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}));
	}
}
