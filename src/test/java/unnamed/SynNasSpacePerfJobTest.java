package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SynNasSpacePerfTest against a local snmpd that serves two spaces, where only the first space has
 * a value in the ".8" column.
 */
public class SynNasSpacePerfJobTest {

	@Test
	void aSpaceWithoutTheEighthColumnIsReportedWithTheOthers(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		String col = "override .1.3.6.1.4.1.6574.102.1.1.";
		StringBuilder conf = new StringBuilder("rocommunity nascomm 127.0.0.1\n");
		conf.append(col).append("2.1 octet_str space1\n").append(col).append("2.2 octet_str space2\n");
		for (int c = 3; c <= 6; c++) {
			conf.append(col).append(c).append(".1 counter 4096\n").append(col).append(c).append(".2 counter 4096\n");
		}
		conf.append(col).append("8.1 integer 7\n");
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, conf.toString());
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SynNasSpacePerfTest test = new SynNasSpacePerfTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "nascomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.timeSinceLastTest = 60;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			// The counters did not move, so the four rates are 0; space2 has no ".8" value.
			assertEquals("[0.0, 0.0, 0.0, 0.0, 7.0]", String.valueOf(test.descMeasures.get("space1")));
			assertEquals("[0.0, 0.0, 0.0, 0.0, -5.0]", String.valueOf(test.descMeasures.get("space2")));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
