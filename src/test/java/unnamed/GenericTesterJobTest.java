package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GenericTester makes its test from the agent's argument line when the last argument's value
 * begins with a dash, as a negative number does.
 */
public class GenericTesterJobTest {

	@Test
	void aNegativeLastValueStillMakesTheTest(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		GenericTester tester = new GenericTester(new ThreadGroup("testers"), "NrpcTest", null, "127.0.0.1", "0", Long.valueOf(0));
		GenericTest test = (GenericTest) tester.generateTest("-host 127.0.0.1 -port 1352 -rptName 127.0.0.1 -egMeasHost 127.0.0.1 -offset -3");

		assertEquals("-3", test.getValueForParam("offset"));
	}
}
