package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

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
		Path src = Files.createDirectories(dir.resolve("src/unnamed")).resolve("ADSvrTestHelper.java");
		Files.writeString(src, "package unnamed; public class ADSvrTestHelper { public static void main(String[] a) {"
				+ " System.out.println(\"Availability=\" + (\"pass word\".equals(System.getenv(\"EG_AD_PASSWORD\"))"
				+ " && !String.join(\" \", a).contains(\"pass word\"))); System.out.println(\"ResponseTime=\" + a[a.length - 1]); } }");
		Path classes = Files.createDirectories(dir.resolve("classes"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(Files.createDirectories(dir.resolve("lib"))
				.resolve("eg_agent.jar")))) {
			jar.putNextEntry(new JarEntry("unnamed/ADSvrTestHelper.class"));
			jar.write(Files.readAllBytes(classes.resolve("unnamed/ADSvrTestHelper.class")));
			jar.closeEntry();
		}
		Files.createSymbolicLink(dir.resolve("jre"), Path.of(System.getProperty("java.home")));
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
