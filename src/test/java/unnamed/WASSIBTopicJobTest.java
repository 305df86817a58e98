package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WASSIBTopicTest whose application port is not set. */
public class WASSIBTopicJobTest {

	@Test
	void anUnsetApplicationPortEndsThePollQuietly(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		WASSIBTopicTest test = new WASSIBTopicTest(new String[] {"-host", "127.0.0.1", "-port", "9080", "-appport", "none",
				"-serverhostname", "127.0.0.1", "-nodename", "node1", "-servername", "server1", "-connectorport", "8880",
				"-user", "wasadmin", "-password", "secret", "-ssl", "false"});
		test.egPrint = false;
		assertDoesNotThrow(() -> test.computeMeasures(new Hashtable()));
	}
}
