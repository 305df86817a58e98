package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SynNasStrTest_cf against a local snmpd that serves a storage row counted in 4096-byte units:
 * its size and used figures are reported in MB.
 */
public class SynNasStrJobTest {

	@Test
	void sizesCountTheAllocationUnit(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String col = "override .1.3.6.1.2.1.25.2.3.1.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity strcomm 127.0.0.1\n"
				+ col + "2.900 object_id .1.3.6.1.2.1.25.2.1.4\n" + col + "3.900 octet_str volume9\n"
				+ col + "4.900 integer 4096\n" + col + "5.900 integer 262144\n" + col + "6.900 integer 131072\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SynNasStrTest_cf test = new SynNasStrTest_cf(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "strcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			// 262144 and 131072 units of 4096 bytes are 1024 and 512 MB
			List row = (List) test.descMeasures.get("volume9");
			assertEquals("[1024, 512]", String.valueOf(row.subList(1, 3)));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
