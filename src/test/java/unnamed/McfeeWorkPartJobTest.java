package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * McfeeWorkPartTest against a local snmpd that serves a full WorkPart partition: 3 MB in total
 * with no space available, in both the storage unit and the second device table.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class McfeeWorkPartJobTest {

	@Test
	void aFullPartitionIsZeroPercentFreeInMegabytes(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String oid = "override .1.3.6.1.4.1.1230.2.4.1.2.3.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity mcafee 127.0.0.1\n"
				+ oid + "43.0 integer 3145728\n"
				+ oid + "42.0 integer 0\n"
				+ oid + "46.0 integer 3072\n"
				+ oid + "45.0 integer 0\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			McfeeWorkPartTest test = new McfeeWorkPartTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "mcafee", "-snmpversion", "v2"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());

			// total, available and occupied MB and percent available; then the second table,
			// in its own units
			assertEquals(Arrays.asList(3.0, 0.0, 3.0, 0.0, 3072.0, 0.0, 3072.0, 0.0), test.measures);
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
