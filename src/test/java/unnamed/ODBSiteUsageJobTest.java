package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ODBSiteUsageTest run in a JVM of its own (EXOMailRndTripJobTest.run) with a powershell.exe of the
 * test's own on PATH whose site usage script prints a measures line with its last values missing.
 */
public class ODBSiteUsageJobTest {

	@Test
	void aMeasuresLineWithoutItsLastValuesIsReported(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("usage.txt"), "measures~10~20~30~40~~\n");
		String out = EXOMailRndTripJobTest.run(dir, "case \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*ODBSiteUsageDtls*) cat \"$(dirname \"$0\")/usage.txt\" ;;\nesac\n", "unnamed.ODBSiteUsageTest",
				"-Proxy_User_Name", "none", "-Proxy_Password", "none", "-Storage_Limit", "80", "-Inactive_Days", "30");
		assertTrue(out.contains("MEASURES : [10.0, 20.0, 30.0, 40.0, -5.0, -5.0, -5.0, -5.0, -5.0]"), out);
	}
}
