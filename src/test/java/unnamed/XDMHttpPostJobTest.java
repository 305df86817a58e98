package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** XDMHttpPostTest run from its main, posting through its child EgHttpPost to a form on 127.0.0.1. */
public class XDMHttpPostJobTest {

	/**
	 * With a user and password and an encrypted private key password configured, the password
	 * reaches the form whole, and neither password is on the command line of EgHttpPost.
	 */
	@Test
	void thePasswordsReachTheChildButNotItsCommandLine(@TempDir Path dir) throws Exception {
		List<String> logins = new ArrayList<>();
		List<String> commandLines = new ArrayList<>();
		HttpServer server = HttpTestJobTest.recordingPage(dir, "unnamed.EgHttpPost", logins, commandLines);
		try {
			int port = server.getAddress().getPort();
			String out = HttpTestJobTest.runFromMain(dir, "unnamed.XDMHttpPostTest", "-url",
					"form:http://127.0.0.1:" + port + "/login.html?a=b", "-credentials", "probe:Secret42",
					"-privateKey", "none:" + EgCrypt.encrypt("KeyPass77"), "-timeout", "10");
			assertTrue(logins.contains("probe:Secret42"), logins + out);
			assertFalse(commandLines.isEmpty(), out);
			assertFalse(commandLines.toString().contains("Secret42"), commandLines.toString());
			assertFalse(commandLines.toString().contains("KeyPass77"), commandLines.toString());
		} finally {
			server.stop(0);
		}
	}
}
