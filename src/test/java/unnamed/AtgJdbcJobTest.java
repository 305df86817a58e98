package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AtgJdbcTest against a local snmpd that serves two pools, no max-connections column and a
 * used-connections row for the second pool only.
 */
public class AtgJdbcJobTest {

	@Test
	void poolsWithoutSomeColumnsStillReport(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String pool = "override .1.3.6.1.4.1.2725.1.5.1.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity jdbccomm 127.0.0.1\n"
				+ pool + "2.1 octet_str pool1\n" + pool + "2.2 octet_str pool2\n"
				+ pool + "8.1 integer 3\n" + pool + "8.2 integer 5\n" + pool + "9.2 integer 20\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			AtgJdbcTest test = new AtgJdbcTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "jdbccomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.executeTest();
			assertEquals(2, test.results.size(), test.results.keySet().toString());
			for (Object o : test.results.values()) {
				EgResultSet rs = (EgResultSet)o;
				// used and idle percentages; pool2: 5 idle of 20 used, no max
				String expected = rs.index.endsWith("pool2") ? "-1.0 25.0" : "-1.0 -1.0";
				assertEquals(expected, Double.parseDouble(rs.values[0]) + " " + Double.parseDouble(rs.values[1]), rs.index);
			}
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
