package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BBSysMsgsTest over two polls, its SNMP walks answered from a table: two server instances on the
 * host, then only the first one.
 */
public class BBSysMsgsJobTest {

	@Test
	void aServerInstanceGoneFromTheHostIsNoLongerReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable served = new Hashtable();
		served.put(".1.3.6.1.4.1.3530.5.20.1.2", new String[] {"11", "srvA", "12", "srvB"});
		served.put(".1.3.6.1.4.1.3530.5.25.1.1", new String[] {"1", "11", "2", "12"});
		for (int col : new int[] {20, 21, 22, 25, 26, 27}) {
			served.put(".1.3.6.1.4.1.3530.5.25.1." + col, new String[] {"1", "10", "2", "10"});
		}
		BBSysMsgsTest test = new BBSysMsgsTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])served.get(oid));
			}
		};
		test.egPrint = false;
		test.timeSinceLastTest = 1;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertTrue(test.descMeasures.containsKey("srvB"), test.descMeasures.toString());

		served.put(".1.3.6.1.4.1.3530.5.25.1.1", new String[] {"1", "11"});
		for (int col : new int[] {20, 21, 22, 25, 26, 27}) {
			served.put(".1.3.6.1.4.1.3530.5.25.1." + col, new String[] {"1", "15"});
		}
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertTrue(test.descMeasures.containsKey("srvA"), test.descMeasures.toString());
		assertFalse(test.descMeasures.containsKey("srvB"), test.descMeasures.toString());
	}
}
