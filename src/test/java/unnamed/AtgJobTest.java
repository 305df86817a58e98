package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AtgTest against a local snmpd that serves the server group: name, memory size and memory used.
 */
public class AtgJobTest {

	@Test
	void memoryUsedIsTheShareOfTheSizeInUse(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String srv = "override .1.3.6.1.4.1.2725.1.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity atgcomm 127.0.0.1\n"
				+ srv + "1 octet_str atg1\n" + srv + "2 integer 0\n" + srv + "3 integer 0\n"
				+ srv + "4 integer 1000\n" + srv + "5 integer 250\n" + srv + "6 integer 0\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			AtgTest test = new AtgTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "atgcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.executeTest();
			EgResultSet rs = (EgResultSet)test.results.elements().nextElement();
			// 250 used of 1000
			assertEquals(25.0, Double.parseDouble(rs.values[0]), 0.0, String.join(" ", rs.values));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
