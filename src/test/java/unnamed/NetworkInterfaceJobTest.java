package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NetworkInterfaceTest_cf against a local snmpd that serves an interface row whose physical
 * address is written as plain hex bytes.
 */
public class NetworkInterfaceJobTest {

	@Test
	void anAddressInPlainHexBytesKeepsTheInterfaceRow(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String col = "override .1.3.6.1.2.1.2.2.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity ifcomm 127.0.0.1\n"
				+ col + "1.900 integer 900\n" + col + "2.900 octet_str port900\n" + col + "3.900 integer 6\n"
				+ col + "4.900 integer 1500\n" + col + "5.900 integer 100000000\n"
				+ col + "6.900 octet_str \"00 1a 2b 3c 4d 5e\"\n" + col + "7.900 integer 1\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			NetworkInterfaceTest_cf test = new NetworkInterfaceTest_cf(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "ifcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			List row = (List) test.descMeasures.get("port900");
			assertEquals("[900, 6, 1500 Bytes, 100.0 Mbps, 00 1a 2b 3c 4d 5e, 1]", String.valueOf(row), test.descMeasures.toString());
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
