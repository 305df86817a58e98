package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * WinFirewallTest (an EventLogRecordBase) made as a tester makes it, on an English install whose
 * lib/eg_lang_info.ini has no "UI Language code" entry.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class WinFirewallJobTest {

	@Test
	void theTestIsMadeWithoutAUiLanguageCode(@TempDir Path dir) throws Exception {
		SecurityLogJobTest.englishInstallWithoutUiLanguageCode(dir);
		assertDoesNotThrow(() -> new WinFirewallTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"}));
	}
}
