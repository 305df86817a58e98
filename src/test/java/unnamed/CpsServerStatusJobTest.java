package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpsServerStatusTest over one poll, its SNMP walks answered from tables: the management address
 * per poller, the service names, then state, response time and successful, failed and unknown
 * checks per service.
 */
public class CpsServerStatusJobTest {

	private static final String BASE = ".1.3.6.1.4.1.24427.2.2.2.1.1.";

	@Test
	void aServiceWithAValueThatIsNoNumberLeavesTheOtherServicesReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "3.2.1.2", new String[] {"1", "10.0.0.1"});
		walks.put(BASE + "4.1.1.2", new String[] {"1.1", "web", "1.2", "mail", "1.3", "dns"});
		walks.put(BASE + "4.2.1.2", new String[] {"1.1", "1", "1.2", "1", "1.3", "up"});
		walks.put(BASE + "4.2.1.3", new String[] {"1.1", "20", "1.2", "30", "1.3", "40"});
		walks.put(BASE + "4.2.1.4", new String[] {"1.1", "5", "1.2", "6", "1.3", "7"});
		walks.put(BASE + "4.2.1.5", new String[] {"1.1", "0", "1.2", "1", "1.3", "2"});
		walks.put(BASE + "4.2.1.6", new String[] {"1.1", "0", "1.2", "0", "1.3", "0"});
		CpsServerStatusTest test = new CpsServerStatusTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(1.0, 20.0, 5.0, 0.0, 0.0), m.get("10.0.0.1:web"), m.toString());
		assertEquals(Arrays.asList(1.0, 30.0, 6.0, 1.0, 0.0), m.get("10.0.0.1:mail"), m.toString());
	}
}
