package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UpsBattDetailsTest against a local snmpd that serves known rows of the battery subtree: the
 * temperature (row 5) and the time on battery (row 6) are each scaled by 0.1 once.
 */
public class UpsBattDetailsJobTest {

	@Test
	void timeOnBatteryIsScaledOnce(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String batt = "override .1.3.6.1.2.1.33.1.2.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity battcomm 127.0.0.1\n"
				+ batt + "2.0 integer 95\n" + batt + "3.0 integer 54\n" + batt + "4.0 integer 2\n"
				+ batt + "5.0 integer 253\n" + batt + "6.0 integer 600\n" + batt + "7.0 integer 40\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			UpsBattDetailsTest test = new UpsBattDetailsTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "battcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());

			// charge, voltage, current, temperature, time on battery, runtime
			assertEquals("[95.0, 54.0, 2.0, 25.3, 60.0, 40.0]", String.valueOf(test.measures));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
