package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClariionCRUTest run alone without a NavisecCLIPath argument.
 */
public class ClariionCRUJobTest {

	@Test
	void aTestWithoutCliPathIsCreated(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertDoesNotThrow(() -> new ClariionCRUTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-Clariion_IP", "127.0.0.1", "-username", "admin", "-password", "pw", "-timeout", "10"}));
	}
}
