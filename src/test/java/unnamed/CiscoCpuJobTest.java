package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CiscoCpuTest against a local snmpd that serves two CPUs in the per-CPU table and no entity names.
 */
public class CiscoCpuJobTest {

	@Test
	void cpusWithoutNamesReportNoSummary(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String cpu = "override .1.3.6.1.4.1.9.9.109.1.1.1.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity cpucomm 127.0.0.1\n"
				+ cpu + "2.1 integer 1001\n" + cpu + "2.2 integer 1002\n" + cpu + "4.1 integer 10\n" + cpu + "4.2 integer 20\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			CiscoCpuTest test = new CiscoCpuTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpPort", String.valueOf(snmpPort), "-snmpCommunity", "cpucomm"});
			test.egPrint = false;
			test.executeTest();
			ArrayList values = new ArrayList();
			for (Iterator i = test.results.values().iterator(); i.hasNext();) {
				EgResultSet rs = (EgResultSet)i.next();
				values.add(rs.index + "=" + rs.values[0]);
			}
			assertEquals("[]", String.valueOf(values));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
