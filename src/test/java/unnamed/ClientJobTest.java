package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClientTest as ClientTester runs it, each period through executeTest.
 */
public class ClientJobTest {

	@Test
	void aTestWithoutScriptsRunsItsPeriod(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ClientTest test = new ClientTest(new String[] {"-host", "127.0.0.1", "-port", "80", "-outputdir", dir.toString()});
		assertTrue(test.executeTest());
	}
}
