package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NetworkInterfaceTest_cf against a local snmpd that serves an interface row whose physical
 * address is written as plain hex bytes.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NetworkInterfaceJobTest {

	@Test
	void anAddressInPlainHexBytesKeepsTheInterfaceRow(@TempDir Path dir) throws Exception {
		String col = "override .1.3.6.1.2.1.2.2.1.";
		NetworkInterfaceTest_cf test = new NetworkInterfaceTest_cf(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, col + "1.900 integer 900\n" + col + "2.900 octet_str port900\n"
				+ col + "3.900 integer 6\n" + col + "4.900 integer 1500\n" + col + "5.900 integer 100000000\n"
				+ col + "6.900 octet_str \"00 1a 2b 3c 4d 5e\"\n" + col + "7.900 integer 1\n");
		assertEquals("[900, 6, 1500 Bytes, 100.0 Mbps, 00 1a 2b 3c 4d 5e, 1]",
				String.valueOf(test.descMeasures.get("port900")), test.descMeasures.toString());
	}
}
