package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An Azure job gets its access token from a helper JVM started with the install's jre and the
 * jars in its lib folder. Here lib/eg_agent.jar holds a helper that prints the line the job reads
 * back: its arguments and the client password from its environment, joined by '-'.
 */
public class AzureARMJobTest {

	private static String token(Path dir, String password) throws Exception {
		AzrCspBillingJobTest.installHelper(dir, "GetAccessToken", "package unnamed; public class GetAccessToken { public static void main(String[] a) {"
				+ " System.out.println(\"AccessToken:\" + String.join(\"-\", a) + \"-\" + System.getenv(\"EG_AZURE_CLIENT_PASSWORD\")); } }");
		com.eg.EgInstallInfo.setInstallDir(dir.toString());

		return new AzrResGrpTest(new String[] {"-host", "127.0.0.1", "-tenant_id", "t1", "-client_id", "c1",
				"-client_password", password}).getAccessToken();
	}

	@Test
	void tokenHelperRunsOnThisHost(@TempDir Path dir) throws Exception {
		assertEquals("t1-c1-p1", token(dir, "p1"));
	}

	@Test
	void clientPasswordWithASpaceReachesTheHelperWholeAndNotAsArgument(@TempDir Path dir) throws Exception {
		assertEquals("t1-c1-pass word", token(dir, "pass word"));
	}
}
