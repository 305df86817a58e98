package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With ssl ADServerTest runs ADSvrTestHelper in a JVM of the install's jre with lib/eg_agent.jar.
 * Here that jar holds a helper of that name that reports availability when the password is in
 * EG_AD_PASSWORD and not among its arguments, and its last argument (the timeout) as response time.
 */
public class ADServerJobTest {

	@Test
	void thePasswordReachesTheHelperInItsEnvironment(@TempDir Path dir) throws Exception {
		AzrCspBillingJobTest.installHelper(dir, "ADSvrTestHelper", "package unnamed; public class ADSvrTestHelper { public static void main(String[] a) {"
				+ " System.out.println(\"Availability=\" + (\"pass word\".equals(System.getenv(\"EG_AD_PASSWORD\"))"
				+ " && !String.join(\" \", a).contains(\"pass word\"))); System.out.println(\"ResponseTime=\" + a[a.length - 1]); } }");
		String installDir = com.eg.EgInstallInfo.getInstallDir();
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try {
			ADServerTest test = new ADServerTest(new String[] {"-host", "127.0.0.1", "-port", "389", "-domain", "example.com",
					"-user", "probe", "-password", "pass word", "-ssl", "true", "-ConnectTimeout", "5"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[100.0, 5.0]", String.valueOf(test.measures));
		} finally {
			com.eg.EgInstallInfo.setInstallDir(installDir);
		}
	}
}
