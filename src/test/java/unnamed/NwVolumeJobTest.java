package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NwVolumeTest against a local snmpd that serves two volumes numbered 0 and 2, as a server whose
 * volume 1 was removed numbers them.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NwVolumeJobTest {

	@Test
	void volumesWhoseNumbersHaveAGapAreAllReported(@TempDir Path dir) throws Exception {
		String vol = "override .1.3.6.1.4.1.23.2.28.2.14.1.";
		NwVolumeTest test = new NwVolumeTest(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, "override .1.3.6.1.4.1.23.2.28.2.13.1.0 integer 2\n"
				+ vol + "2.0 octet_str SYS\n" + vol + "3.0 integer 1000\n" + vol + "4.0 integer 250\n" + vol + "5.0 integer 7\n"
				+ vol + "2.2 octet_str DATA\n" + vol + "3.2 integer 400\n" + vol + "4.2 integer 100\n" + vol + "5.2 integer 3\n");

		assertEquals(Arrays.asList(75.0, 7.0), test.descMeasures.get("SYS"), String.valueOf(test.descMeasures));
		assertEquals(Arrays.asList(75.0, 3.0), test.descMeasures.get("DATA"), String.valueOf(test.descMeasures));
	}
}
