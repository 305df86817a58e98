package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NscPowerTest against a local snmpd that serves three power supply indexes, where index 2 has no
 * status row.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NscPowerJobTest {

	@Test
	void anIndexWithoutAStatusDoesNotStopTheOthers(@TempDir Path dir) throws Exception {
		String table = "override .1.3.6.1.4.1.3224.21.1.1.";
		NscPowerTest test = new NscPowerTest(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, table + "1.1 integer 1\n" + table + "1.2 integer 2\n" + table + "1.3 integer 3\n"
				+ table + "2.1 integer 1\n" + table + "2.3 integer 0\n"
				+ table + "3.1 octet_str power1\n" + table + "3.2 octet_str power2\n"
				+ table + "3.3 octet_str power3\n");

		// status 1 is reported as 100
		assertEquals("[100.0]", String.valueOf(test.descMeasures.get("power1")));
		assertEquals("[0.0]", String.valueOf(test.descMeasures.get("power3")));
		assertEquals(2, test.descMeasures.size());
	}
}
