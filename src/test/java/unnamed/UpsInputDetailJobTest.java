package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UpsInputDetailTest against a local snmpd that serves one row of the UPS input table: column 2
 * is the frequency in tenths of Hz, column 3 the voltage in volts.
 */
public class UpsInputDetailJobTest {

	@Test
	void voltageAndFrequencyComeFromTheirColumns(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String in = "override .1.3.6.1.2.1.33.1.3.3.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity upscomm 127.0.0.1\n"
				+ in + "2.1 integer 500\n" + in + "3.1 integer 230\n"
				+ in + "4.1 integer 25\n" + in + "5.1 integer 575\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			UpsInputDetailTest test = new UpsInputDetailTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "upscomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			// voltage, frequency, current, power
			assertEquals("[230.0, 50.0, 2.5, 575.0]", String.valueOf(test.descMeasures.get("1")));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
