package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A test run alone from its main, whose client library is a stand-in (lotus.domino): with no Domino
 * server to reach it runs its own error path and prints availability 0 and response time -1.
 */
public class StandInErrorPathTest {

	@Test
	void dominoTestPrintsTheServerUnavailable() throws Exception {
		com.eg.EgInstallInfo.setInstallDir(Files.createTempDirectory("egnrpc").toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			NrpcTest.main(new String[] {"-host", "127.0.0.1", "-port", "1352", "-httpport", "1352",
					"-username", "monitor", "-password", "secret"});
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("MEASURES : [0.0, -1.0]"), out.toString());
	}
}
