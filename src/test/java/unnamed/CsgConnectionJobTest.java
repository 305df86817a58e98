package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CsgConnectionTest over two polls, its eleven Secure Gateway counters (four live counts, total
 * successful and failed connections, five failure causes) answered by a counter reader that
 * stands in for the Windows host.
 */
public class CsgConnectionJobTest {

	@Test
	void theFailurePercentWeighsTheNewFailuresAgainstTheNewSuccesses(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CsgConnectionTest test = new CsgConnectionTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.timeSinceLastTest = 60;
		test.egPerfUtil = CsgValidationJobTest.counters(1, 2, 3, 4, 1000, 10, 2, 2, 2, 2, 2);
		test.computeMeasures(new Hashtable());

		test.egPerfUtil = CsgValidationJobTest.counters(1, 2, 3, 4, 1097, 13, 2, 2, 2, 2, 5);
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 3.0, 3.0), test.measures);
	}
}
