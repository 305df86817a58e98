package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SnmpMemoryTest against a local snmpd that serves known rows of the UCD memory table: each
 * measure comes from its own column.
 */
public class SnmpMemoryJobTest {

	@Test
	void eachMeasureComesFromItsColumn(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String mem = "override .1.3.6.1.4.1.2021.4.";
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity memcomm 127.0.0.1\n"
				+ mem + "3.0 integer 2048\n" + mem + "4.0 integer 1024\n"
				+ mem + "5.0 integer 8192\n" + mem + "6.0 integer 4096\n"
				+ mem + "11.0 integer 5120\n" + mem + "13.0 integer 512\n"
				+ mem + "14.0 integer 256\n" + mem + "15.0 integer 3072\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SnmpMemoryTest test = new SnmpMemoryTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "memcomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());

			// total, free, shared, buffered, cached; then swap total, free and used; sizes in MB
			assertEquals("[8.0, 4.0, 0.5, 0.25, 3.0]", String.valueOf(test.measures.subList(0, 5)));
			assertEquals("[2.0, 1.0, 1.0]", String.valueOf(test.measures.subList(6, 9)));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
