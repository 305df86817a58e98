package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PsClassDataTest against a local snmpd that serves two classes, where only the first class has a
 * low-order byte counter.
 */
public class PsClassDataJobTest {

	@Test
	void aClassWithoutACounterIsReportedWithTheOthers(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity pscomm 127.0.0.1\n"
				+ "override .1.3.6.1.4.1.2334.2.1.4.2.1.2.1 octet_str classA\n"
				+ "override .1.3.6.1.4.1.2334.2.1.4.2.1.2.2 octet_str classB\n"
				+ "override .1.3.6.1.4.1.2334.2.1.4.2.1.37.1 integer 2500\n"
				+ "override .1.3.6.1.4.1.2334.2.1.4.2.1.37.2 integer 3500\n"
				+ "override .1.3.6.1.4.1.2334.2.1.4.2.1.5.1 counter 2048\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			PsClassDataTest test = new PsClassDataTest(new String[] {"-host", "127.0.0.1", "-port", "161",
					"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "pscomm", "-snmpversion", "v2"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			// The current rate is divided by 1000; the counter delta of classA is 0, classB has none.
			String fives = ", -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0]";
			assertEquals("[2.5, 0.0" + fives, String.valueOf(test.descMeasures.get("classA")));
			assertEquals("[3.5, -5.0" + fives, String.valueOf(test.descMeasures.get("classB")));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
