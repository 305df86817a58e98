package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisIpSlaOperTest against a local snmpd that serves one ICMP echo operation of an IOS that has
 * no echo precision column (.1.3.6.1.4.1.9.9.42.1.2.2.1.37).
 */
public class CisIpSlaOperJobTest {

	@Test
	void anOperationWithoutPrecisionIsReported(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String rtt = "override .1.3.6.1.4.1.9.9.42.1.2.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity slacomm 127.0.0.1\n"
				+ rtt + "1.1.3.1 octet_str probe1\n" + rtt + "1.1.4.1 integer 1\n"
				+ rtt + "10.1.1.1 integer 25\n" + rtt + "10.1.2.1 integer 1\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			CisIpSlaOperTest test = new CisIpSlaOperTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-snmpPort", String.valueOf(snmpPort), "-snmpCommunity", "slacomm", "-snmpVersion", "v2",
					"-use_admin_tagname", "true"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertTrue(test.descMeasures.containsKey("probe1"), test.descMeasures.toString());
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
