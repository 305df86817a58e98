package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O365SrvPrvStats run twice in a JVM of its own with a powershell.exe of the test's own on PATH:
 * the provisioning script prints two subscriptions on the first run and only one on the second;
 * or the initial domain script prints nothing on the first run.
 */
public class O365SrvPrvStatsJobTest {

	/** The test made from the args, then two runs with their measures printed, a line between them. */
	public static class Twice {
		public static void main(String[] args) throws Exception {
			GenericTest test = new O365SrvPrvStats(args);
			test.egPrint = true;
			test.computeMeasures(new Hashtable());
			System.out.println("-- second run --");
			test.computeMeasures(new Hashtable());
		}
	}

	/** The output of Twice with a powershell.exe in dir that runs the sh script, which has $d for dir. */
	static String twice(Path dir, String script) throws Exception {
		Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(dir.resolve("agent/config/eg_tests.ini"), "[AGENT_SETTINGS]\nSPOShowUserFileAct=no\n");
		return HttpTestJobTest.runFromMain(dir, ExcRepHealthJobTest.onPath(dir, "powershell.exe", "d=\"$(dirname \"$0\")\"\n" + script),
				"unnamed.O365SrvPrvStatsJobTest$Twice", "-host", "127.0.0.1", "-port", "NULL", "-O365_User_Name",
				"admin@contoso.com", "-O365_Password", "secret", "-Proxy_Host", "none", "-Proxy_Port", "none",
				"-Domain_User_Name", "none", "-Domain_Password", "none", "-Domain_Name", "none");
	}

	@Test
	void aSubscriptionGoneFromTheOutputIsNotReportedAgain(@TempDir Path dir) throws Exception {
		String out = twice(dir, "case \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*O365ProvisioningStatus*) if [ -e \"$d/ran\" ]; then echo 'MeasureCnt~contoso:ENTERPRISEPACK~10~0~0~0~0'; "
				+ "else touch \"$d/ran\"; echo 'MeasureCnt~contoso:ENTERPRISEPACK~10~0~0~0~0~contoso:EMS~5~1~0~0~0'; fi ;;\nesac\n");
		String second = out.substring(out.indexOf("-- second run --"));
		assertTrue(out.indexOf("DESCRIPTOR : EMS") >= 0 && out.indexOf("DESCRIPTOR : EMS") < out.indexOf("-- second run --"), out);
		assertTrue(second.contains("DESCRIPTOR : ENTERPRISEPACK"), out);
		assertFalse(second.contains("DESCRIPTOR : EMS"), out);
	}

	@Test
	void aFailedFirstDomainLookupIsTriedAgain(@TempDir Path dir) throws Exception {
		String out = twice(dir, "case \"$*\" in\n*O365MSOLDomain*) if [ -e \"$d/ran\" ]; then echo 'contoso.onmicrosoft.com~a~b~c~True'; "
				+ "else touch \"$d/ran\"; fi ;;\n*O365ProvisioningStatus*) echo 'MeasureCnt~contoso:ENTERPRISEPACK~10~0~0~0~0' ;;\nesac\n");
		assertTrue(out.substring(out.indexOf("-- second run --")).contains("DESCRIPTOR : ENTERPRISEPACK"), out);
	}
}
