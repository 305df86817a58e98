package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsyncosTempTest against a local snmpd that serves two sensors, one of them without a reading.
 */
public class AsyncosTempJobTest {

	@Test
	void aSensorWithoutAReadingLeavesTheOthers(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String temp = "override .1.3.6.1.4.1.15497.1.1.1.9.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity tempcomm 127.0.0.1\n"
				+ temp + "3.1 octet_str Ambient\n" + temp + "3.2 octet_str CPU\n" + temp + "2.1 integer 31\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			AsyncosTempTest test = new AsyncosTempTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpPort", String.valueOf(snmpPort), "-snmpCommunity", "tempcomm", "-snmpVersion", "v2"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("{Ambient=[31.0]}", String.valueOf(test.descMeasures));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
