package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BBerryFailUrTest over two polls, its SNMP walks answered from tables: the key column, then users
 * added and pending transactions; the agent answers "NULL" for a value it does not have.
 */
public class BBerryFailUrJobTest {

	@Test
	void aNullValueLeavesTheOtherMeasureOfThePoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		BBerryFailUrTest test = new BBerryFailUrTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		walks.put(".1.3.6.1.4.1.3530.6.7.10.10.10.1.4", new String[] {"1", "mds1"});
		walks.put(".1.3.6.1.4.1.3530.6.7.10.20.10.1.4", new String[] {"1", "10"});
		walks.put(".1.3.6.1.4.1.3530.6.7.10.20.13.1.2", new String[] {"1", "3"});
		test.computeMeasures(new Hashtable());

		walks.put(".1.3.6.1.4.1.3530.6.7.10.20.10.1.4", new String[] {"1", "15"});
		walks.put(".1.3.6.1.4.1.3530.6.7.10.20.13.1.2", new String[] {"1", "NULL"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(5.0, -5.0), test.descMeasures.get("mds1"));
	}
}
