package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EcpAppServerTest over three polls, its SNMP walks answered from tables: the instance names,
 * then the three counters of the instance as rows "column.index".
 */
public class EcpAppServerJobTest {

	@Test
	void eachPollReportsTheGrowthSinceThePreviousPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.16563.1.1.1.1.2", new String[] {"1", "CACHE"});
		EcpAppServerTest test = new EcpAppServerTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		long[] counters = {1000, 3048, 7144};
		for (int poll = 0; poll < counters.length; poll++) {
			String value = String.valueOf(counters[poll]);
			walks.put(".1.3.6.1.4.1.16563.1.1.4.1", new String[] {"1.1", value, "2.1", value, "3.1", value});
			test.descMeasures = new Hashtable();
			test.timeSinceLastTest = poll == 0 ? 0 : 300;
			test.computeMeasures(new Hashtable());
		}
		// 4096 more references and 4096 more bytes (4 KB) sent and received since the second poll
		assertEquals(Arrays.asList(4096.0, 4.0, 4.0), test.descMeasures.get("CACHE"));
	}

	@Test
	void aConfiguredInstanceNameReportsOnlyThatInstance(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.16563.1.1.1.1.2", new String[] {"1", "CACHE", "2", "OTHER"});
		EcpAppServerTest test = new EcpAppServerTest(new String[] {"-host", "127.0.0.1", "-port", "161", "-instanceName", "OTHER"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		for (int poll = 0; poll < 2; poll++) {
			String cache = String.valueOf(1000 + 100 * poll), other = String.valueOf(50000 + 2048 * poll);
			walks.put(".1.3.6.1.4.1.16563.1.1.4.1", new String[] {"1.1", cache, "2.1", cache, "3.1", cache,
					"1.2", other, "2.2", other, "3.2", other});
			test.descMeasures = new Hashtable();
			test.timeSinceLastTest = poll == 0 ? 0 : 300;
			test.computeMeasures(new Hashtable());
		}
		// only OTHER's growth: 2048 references and 2 KB sent and received
		assertEquals(Arrays.asList(2048.0, 2.0, 2.0), test.descMeasures.get("OTHER"));
	}
}
