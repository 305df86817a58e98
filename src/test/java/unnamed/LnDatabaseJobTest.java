package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * LnDatabaseTest polled twice against a local snmpd that serves the database cache counters of
 * the server and nothing else of its table.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LnDatabaseJobTest {

	@Test
	void theHitRatioComesFromTheCacheCountersOfThePoll(@TempDir Path dir) throws Exception {
		String db = "override .1.3.6.1.4.1.334.72.1.1.10.";
		String served = db + "17.0 integer 300\n" + db + "18.0 integer 400\n";
		LnDatabaseTest test = new LnDatabaseTest(McfeeJobTest.args(dir));
		McfeeJobTest.poll(test, dir, served);
		McfeeJobTest.poll(test, dir, served);
		// no hit and no open since the first poll: the ratio is 100
		assertEquals(100.0, test.measures.get(13), String.valueOf(test.measures));
	}
}
