package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * O365UserActivTest made as a tester makes it, on an install whose eg_tests.ini has no
 * SPOShowUserFileAct setting (here: no such file at all).
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class O365UserActivJobTest {

	@Test
	void theTestIsMadeWithoutTheShowUserFileActivitySetting(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertDoesNotThrow(() -> new O365UserActivTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-O365_User_Name", "admin@contoso.com", "-O365_Password", "secret"}));
	}
}
