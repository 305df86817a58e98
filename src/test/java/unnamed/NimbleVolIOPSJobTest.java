package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NimbleVolIOPSTest against a local snmpd that serves a volume that has never been written to.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NimbleVolIOPSJobTest {

	@Test
	void aVolumeWithNoWritesReportsZeroIOPS(@TempDir Path dir) throws Exception {
		String col = "override .1.3.6.1.4.1.37447.1.2.1.";
		String served = col + "3.1 octet_str vol1\n" + col + "13.1 integer 100\n" + col + "16.1 integer 40\n"
				+ col + "34.1 integer 0\n" + col + "37.1 integer 0\n";
		NimbleVolIOPSTest test = new NimbleVolIOPSTest(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, served);
		McfeeJobTest.poll(test, dir, served);

		// random, sequential, all reads and writes, total: nothing moved between the polls
		assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("vol1")));
	}
}
