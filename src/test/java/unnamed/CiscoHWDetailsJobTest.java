package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CiscoHWDetails_cf against a local snmpd that serves the chassis values of a device without a
 * processor RAM figure (.1.3.6.1.4.1.9.3.6.6).
 */
public class CiscoHWDetailsJobTest {

	@Test
	void aMissingMemoryFigureKeepsTheLaterColumnsInPlace(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String oid = "override .1.3.6.1.4.1.9.3.6.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity hwcomm 127.0.0.1\n"
				+ oid + "1.0 octet_str C2960\n" + oid + "2.0 octet_str 1.0\n" + oid + "3.0 octet_str FOC123\n"
				+ oid + "4.0 octet_str IOS\n" + oid + "5.0 octet_str 15.0\n" + oid + "12.0 integer 8\n"
				+ oid + "11.1.3.1 octet_str PSU\n" + oid + "11.1.4.1 octet_str fan\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			CiscoHWDetails_cf test = new CiscoHWDetails_cf(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpPort", String.valueOf(snmpPort), "-snmpCommunity", "hwcomm"});
			test.egPrint = false;
			test.computeMeasures(new java.util.Hashtable());

			// the sixth value (the memory) is "-", the seventh the .12 value
			List row = test.measures;
			assertEquals("[-, 8, 8, PSU, fan]", String.valueOf(row.subList(5, row.size())), String.valueOf(row));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
