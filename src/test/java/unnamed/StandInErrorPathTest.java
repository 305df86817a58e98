package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A test whose client library is a stand-in (lotus.domino): with no Domino server to reach it runs
 * its own error path and reports availability 0 and response time -1.
 */
public class StandInErrorPathTest {

	@Test
	void dominoTestReportsTheServerUnavailable() throws Exception {
		com.eg.EgInstallInfo.setInstallDir(Files.createTempDirectory("egnrpc").toString());
		NrpcTest test = new NrpcTest(new String[] {"-host", "127.0.0.1", "-port", "1352", "-httpport", "1352",
				"-username", "monitor", "-password", "secret"});
		test.executeTest();

		EgResultSet row = (EgResultSet)test.results.get("NULL|+");
		assertNotNull(row, "no row in " + test.results.keySet());
		assertEquals(0.0, Double.parseDouble(row.values[0]), 0.0001);
		assertEquals(-1.0, Double.parseDouble(row.values[1]), 0.0001);
	}
}
