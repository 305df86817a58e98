package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CSP jobs get their access token from GetAccessTokenForCSP, run in a JVM of the install's jre
 * with the jars in its lib folder. Here lib/eg_agent.jar holds a helper of that name that prints
 * the arguments it got, joined by '|', as the token the job reads back.
 */
public class AzrCspBillingJobTest {

	/** Puts unnamed.name, compiled from source, in dir/lib/eg_agent.jar, beside a jre link to this JVM's. */
	static void installHelper(Path dir, String name, String source) throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/unnamed")).resolve(name + ".java");
		Files.writeString(src, source);
		Path classes = Files.createDirectories(dir.resolve("classes"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(Files.createDirectories(dir.resolve("lib"))
				.resolve("eg_agent.jar")))) {
			jar.putNextEntry(new JarEntry("unnamed/" + name + ".class"));
			jar.write(Files.readAllBytes(classes.resolve("unnamed/" + name + ".class")));
			jar.closeEntry();
		}
		Files.createSymbolicLink(dir.resolve("jre"), Path.of(System.getProperty("java.home")));
	}

	private static String token(Path dir, String... params) throws Exception {
		installHelper(dir, "GetAccessTokenForCSP", "package unnamed; public class GetAccessTokenForCSP { public static void main(String[] a) {"
				+ " System.out.println(\"AccessToken:\" + String.join(\"|\", a)); } }");
		String installDir = com.eg.EgInstallInfo.getInstallDir();
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try {
			return new AzrCspBillingTest(params).getAccessToken();
		} finally {
			com.eg.EgInstallInfo.setInstallDir(installDir);
		}
	}

	@Test
	void clientSecretReachesTheHelperEncrypted(@TempDir Path dir) throws Exception {
		String[] args = token(dir, "-host", "127.0.0.1", "-tenant_id", "t1", "-client_id", "c1", "-client_password", "p1").split("\\|");
		assertEquals(3, args.length, String.join("|", args));
		assertEquals("t1|c1", args[0] + "|" + args[1]);
		assertNotEquals("p1", args[2]);
		assertEquals("p1", EgCrypt.decrypt(args[2]));
	}

	@Test
	void userPasswordWithASpaceReachesTheHelperWhole(@TempDir Path dir) throws Exception {
		String[] args = token(dir, "-host", "127.0.0.1", "-tenant_id", "t1", "-client_id", "c1", "-client_password", "p1",
				"-user_id", "me@example.com", "-user_pwd", "pass word").split("\\|");
		assertEquals(4, args.length, String.join("|", args));
		assertEquals("me@example.com", args[2]);
		assertEquals("pass word", EgCrypt.decrypt(args[3]));
	}
}
