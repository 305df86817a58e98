package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The storage box's SNMP tests against a local snmpd that serves a row in the name table that
 * another table lacks: that row is reported without values, and the other rows as served.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NASJobTest {

	private static final String NAS = "override .1.3.6.1.4.1.24681.1.2.";

	@Test
	void aFanWithoutASpeedLeavesTheOtherFans(@TempDir Path dir) throws Exception {
		NASFanTest test = new NASFanTest(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, NAS + "14.0 integer 2\n" + NAS + "15.1.2.1 octet_str Fan1\n"
				+ NAS + "15.1.2.2 octet_str Fan2\n" + NAS + "15.1.3.2 octet_str \"3200 RPM\"\n");
		assertEquals(Arrays.asList(-5.0), test.descMeasures.get("Fan1"));
		assertEquals(Arrays.asList(3200.0), test.descMeasures.get("Fan2"));
	}

	@Test
	void aVolumeWithoutATotalHasNoCapacityOfAnother(@TempDir Path dir) throws Exception {
		String vol = NAS + "17.1.";
		NASSysVolumeTest test = new NASSysVolumeTest(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, NAS + "16.0 integer 2\n"
				+ vol + "2.1 octet_str Vol1\n" + vol + "5.1 octet_str \"1 TB\"\n" + vol + "6.1 octet_str Ready\n"
				+ vol + "2.2 octet_str [Vol2]\n" + vol + "4.2 octet_str \"2 TB\"\n" + vol + "5.2 octet_str \"0.5 TB\"\n"
				+ vol + "6.2 octet_str Ready\n");
		// status, total, free and used TB, percent used
		assertEquals(Arrays.asList(1.0, 2.0, 1.5, 0.5, 25.0), test.descMeasures.get("Vol2"));
		assertEquals(Arrays.asList(1.0, -5.0, -5.0, 1.0, -5.0), test.descMeasures.get("Vol1"));
	}
}
