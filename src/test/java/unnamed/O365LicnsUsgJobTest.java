package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * O365LicnsUsgTest run as EXOMailRndTripJobTest.run runs an Office 365 test, with a powershell.exe
 * of the test's own that prints one licence whose warning units are empty; and made on an install
 * whose eg_tests.ini has no SPOShowUserFileAct setting.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class O365LicnsUsgJobTest {

	@Test
	void aLicenceWithEmptyWarningUnitsIsReported(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(dir.resolve("agent/config/eg_tests.ini"), "[AGENT_SETTINGS]\nSPOShowUserFileAct=no\n");
		Files.writeString(dir.resolve("licence.txt"),
				"AccountSkuID~contoso:ENTERPRISEPACK~25~20~0~~Enabled~False~2025-01-01~2024-06-01~3\n");
		String out = EXOMailRndTripJobTest.run(dir, "case \"$*\" in\n*O365License*) cat \"$(dirname \"$0\")/licence.txt\" ;;\nesac\n",
				"unnamed.O365LicnsUsgTest");
		// warning 0, active 25, suspended 0, enabled 3, not a trial 2, free 5, services 3, used 80 %
		assertTrue(out.contains("DESCRIPTOR : Active Licenses!ENTERPRISEPACK\nMEASURES   : [0.0, 25.0, 0.0, 3.0, 2.0, 5.0, 3.0, 80.0]"), out);
	}

	@Test
	void theTestIsMadeWithoutTheShowUserFileActivitySetting(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertDoesNotThrow(() -> new O365LicnsUsgTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-O365_User_Name", "admin@contoso.com", "-O365_Password", "secret"}));
	}
}
