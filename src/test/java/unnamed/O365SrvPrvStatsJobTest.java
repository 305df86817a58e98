package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O365SrvPrvStats polled twice (O9iDriverJobTest.Twice) in a JVM of its own with a powershell.exe
 * of the test's own on PATH: the provisioning script prints two subscriptions on the first run and
 * only one on the second; or the initial domain script prints nothing on the first run.
 */
public class O365SrvPrvStatsJobTest {

	/** The output of Twice for O365SrvPrvStats, with a powershell.exe in dir running the sh script ($d is dir). */
	static String twice(Path dir, String script) throws Exception {
		return HttpTestJobTest.runFromMain(dir, ExcRepHealthJobTest.onPath(dir, "powershell.exe", "d=\"$(dirname \"$0\")\"\n" + script),
				"unnamed.O9iDriverJobTest$Twice", "unnamed.O365SrvPrvStats", "-host", "127.0.0.1", "-port", "NULL", "-O365_User_Name",
				"admin@contoso.com", "-O365_Password", "secret", "-Proxy_Host", "none", "-Proxy_Port", "none",
				"-Domain_User_Name", "none", "-Domain_Password", "none", "-Domain_Name", "none");
	}

	@Test
	void aSubscriptionGoneFromTheOutputIsNotReportedAgain(@TempDir Path dir) throws Exception {
		String out = twice(dir, "case \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*O365ProvisioningStatus*) if [ -e \"$d/ran\" ]; then echo 'MeasureCnt~contoso:ENTERPRISEPACK~10~0~0~0~0'; "
				+ "else touch \"$d/ran\"; echo 'MeasureCnt~contoso:ENTERPRISEPACK~10~0~0~0~0~contoso:EMS~5~1~0~0~0'; fi ;;\nesac\n");
		String second = out.substring(out.indexOf("-- second poll --"));
		assertTrue(out.indexOf("DESCRIPTOR : EMS") >= 0 && out.indexOf("DESCRIPTOR : EMS") < out.indexOf("-- second poll --"), out);
		assertTrue(second.contains("DESCRIPTOR : ENTERPRISEPACK"), out);
		assertFalse(second.contains("DESCRIPTOR : EMS"), out);
	}

	@Test
	void aFailedFirstDomainLookupIsTriedAgain(@TempDir Path dir) throws Exception {
		String out = twice(dir, "case \"$*\" in\n*O365MSOLDomain*) if [ -e \"$d/ran\" ]; then echo 'contoso.onmicrosoft.com~a~b~c~True'; "
				+ "else touch \"$d/ran\"; fi ;;\n*O365ProvisioningStatus*) echo 'MeasureCnt~contoso:ENTERPRISEPACK~10~0~0~0~0' ;;\nesac\n");
		assertTrue(out.substring(out.indexOf("-- second poll --")).contains("DESCRIPTOR : ENTERPRISEPACK"), out);
	}
}
