package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NcStreamingTest over two polls of a local snmpd that serves the cache's streaming counters.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NcStreamingJobTest {

	@Test
	void noNewRequestsAreAZeroRate(@TempDir Path dir) throws Exception {
		String streaming = "override .1.3.6.1.4.1.789.1.8.3.8.";
		String served = streaming + "1.0 integer 4\n" + streaming + "2.0 integer 3\n" + streaming + "4.0 integer 12\n"
				+ streaming + "5.0 integer 80\n" + streaming + "6.0 integer 20\n" + streaming + "7.0 integer 100\n";
		NcStreamingTest test = new NcStreamingTest(McfeeJobTest.args(dir));
		test.timeSinceLastTest = 60;
		McfeeJobTest.poll(test, dir, served);
		// viewers, connections, request, hit and miss rates, traffic saving
		assertEquals("[4.0, 3.0, 0.0, 0.0, 0.0, 12.0]", String.valueOf(McfeeJobTest.poll(test, dir, served)));
	}
}
