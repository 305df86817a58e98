package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FgWcAccProfStatTest over two polls, its SNMP walks answered from a table of OID to rows
 * {index, value}: band, SSID, link rate, received, receive failures, sent, send failures, probes.
 */
public class FgWcAccProfStatJobTest {

	@Test
	void theReceiveRateComesFromTheReceivedDataCounter(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		FgWcAccProfStatTest test = new FgWcAccProfStatTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		String base = ".1.3.6.1.4.1.12356.101.14.4.";
		walks.put(base + "3.1.11", new String[] {"1", "1"});
		walks.put(base + "3.1.3", new String[] {"1", "guest"});
		walks.put(base + "4.1.7", new String[] {"1", "54"});
		walks.put(base + "4.1.17", new String[] {"1", "1000"});
		walks.put(base + "4.1.18", new String[] {"1", "10"});
		walks.put(base + "4.1.19", new String[] {"1", "2000"});
		walks.put(base + "4.1.20", new String[] {"1", "3"});
		walks.put(base + "4.1.21", new String[] {"1", "7"});
		JbJPAJobTest.poll(test);

		walks.put(base + "4.1.17", new String[] {"1", "7000"});
		walks.put(base + "4.1.19", new String[] {"1", "5000"});
		test.timeSinceLastTest = 60;
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(54.0, 7000.0, 100.0, 50.0, 3.0, 7.0), m.get("Band 2GHz^guest"), m.toString());
	}
}
