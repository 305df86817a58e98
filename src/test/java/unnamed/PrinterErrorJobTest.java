package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PrinterErrorTest against a local snmpd serving an hrPrinterDetectedErrorState bit mask with two
 * conditions set.
 */
public class PrinterErrorJobTest {

	@Test
	void eachSetBitOfTheMaskIsReported(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		// first octet 0x44: noPaper (0x40) and jammed (0x04)
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity prcomm 127.0.0.1\n"
				+ "override .1.3.6.1.2.1.25.3.5.1.2.1 octet_str 0x4400\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			PrinterErrorTest test = new PrinterErrorTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "prcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			// no paper, low toner, no toner, jammed, offline, door open: 0 for a condition present
			assertEquals("[0.0, 1.0, 1.0, 0.0, 1.0, 1.0]", String.valueOf(test.measures));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
