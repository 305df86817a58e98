package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EcpAppServerTest over several polls, its SNMP walks answered from tables: the instance names,
 * then the three counters per instance as rows "column.index" (EcpDataServerJobTest.rows).
 */
public class EcpAppServerJobTest {

	/**
	 * The measures of the last of the polls of the test with args, whose instances are names
	 * {index, name} and whose counters of instance i are counters[poll][i] in each poll.
	 */
	private static Hashtable lastPoll(String[] args, String[] names, long[]... counters) {
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.16563.1.1.1.1.2", names);
		EcpAppServerTest test = new EcpAppServerTest(args) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		for (int poll = 0; poll < counters.length; poll++) {
			walks.put(".1.3.6.1.4.1.16563.1.1.4.1", EcpDataServerJobTest.rows(3, names, counters[poll]));
			test.descMeasures = new Hashtable();
			test.timeSinceLastTest = poll == 0 ? 0 : 300;
			test.computeMeasures(new Hashtable());
		}
		return test.descMeasures;
	}

	@Test
	void eachPollReportsTheGrowthSinceThePreviousPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable m = lastPoll(new String[] {"-host", "127.0.0.1", "-port", "161"}, new String[] {"1", "CACHE"},
				new long[] {1000}, new long[] {3048}, new long[] {7144});
		// 4096 more references and 4096 more bytes (4 KB) sent and received since the second poll
		assertEquals(Arrays.asList(4096.0, 4.0, 4.0), m.get("CACHE"));
	}

	@Test
	void aConfiguredInstanceNameReportsOnlyThatInstance(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable m = lastPoll(new String[] {"-host", "127.0.0.1", "-port", "161", "-instanceName", "OTHER"},
				new String[] {"1", "CACHE", "2", "OTHER"}, new long[] {1000, 50000}, new long[] {1100, 52048});
		// only OTHER's growth: 2048 references and 2 KB sent and received
		assertEquals(Arrays.asList(2048.0, 2.0, 2.0), m.get("OTHER"));
	}
}
