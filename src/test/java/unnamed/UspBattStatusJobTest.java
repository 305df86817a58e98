package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UspBattStatusTest against a local snmpd that serves three battery indexes, where index 2 has no
 * device status row.
 */
public class UspBattStatusJobTest {

	@Test
	void anIndexWithoutAStatusDoesNotStopTheOthers(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String table = "override .1.3.6.1.4.1.116.5.11.4.1.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity uspcomm 127.0.0.1\n"
				+ table + "6.1.1.1 integer 1\n" + table + "6.1.1.2 integer 2\n" + table + "6.1.1.3 integer 3\n"
				+ table + "5.1.2.1 octet_str batt1\n" + table + "5.1.2.2 octet_str batt2\n"
				+ table + "5.1.2.3 octet_str batt3\n"
				+ table + "6.1.7.1 integer 1\n" + table + "6.1.7.3 integer 3\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			UspBattStatusTest test = new UspBattStatusTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "uspcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			// a status above 1 is reported as 0
			assertEquals("[1.0]", String.valueOf(test.descMeasures.get("batt1")));
			assertEquals("[0.0]", String.valueOf(test.descMeasures.get("batt3")));
			assertEquals(2, test.descMeasures.size());
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
