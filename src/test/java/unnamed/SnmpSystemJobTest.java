package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SnmpSystemTest against a local snmpd that serves known systemStats counters: the first run has
 * no previous counters, so its four rates are -5.
 */
public class SnmpSystemJobTest {

	@Test
	void firstRunReportsTheRatesAsUnknown(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String ss = "override .1.3.6.1.4.1.2021.11.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity syscomm 127.0.0.1\n"
				+ ss + "2.0 octet_str systemStats\n" + ss + "9.0 integer 7\n" + ss + "10.0 integer 3\n"
				+ ss + "57.0 counter 3000\n" + ss + "58.0 counter 3000\n"
				+ ss + "59.0 counter 3000\n" + ss + "60.0 counter 3000\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SnmpSystemTest test = new SnmpSystemTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "syscomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.timeSinceLastTest = 60;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			assertEquals("[-5.0, -5.0, -5.0, -5.0, 7.0, 3.0]", String.valueOf(test.descMeasures.get("0")));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
