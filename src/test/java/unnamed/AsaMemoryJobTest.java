package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsaMemoryTest against a local snmpd that serves one memory pool: name, used and free bytes.
 */
public class AsaMemoryJobTest {

	@Test
	void usedPercentComesFromTheUsedBytes(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String pool = "override .1.3.6.1.4.1.9.9.221.1.1.1.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity asacomm 127.0.0.1\n"
				+ pool + "3.1.1 octet_str System\n"
				+ pool + "7.1.1 integer 3145728\n"
				+ pool + "8.1.1 integer 1048576\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			AsaMemoryTest test = new AsaMemoryTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "asacomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			// total, used and free in MB, then used as a percentage of total: 3 MB of 4 MB is 75 %
			assertEquals(Arrays.asList(4.0, 3.0, 1.0, 75.0), test.descMeasures.get("System"),
					String.valueOf(test.descMeasures));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
