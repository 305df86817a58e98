package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EqlConnDetailTest over two polls, its SNMP walks answered from tables of the EqualLogic
 * connection columns (.1 connections, .2/.3 read/write latency, .4/.5 average times, .6/.7
 * read/write ops, .8/.9 bytes sent/received) and the member names.
 */
public class EqlConnDetailJobTest {

	private static final String CONN = ".1.3.6.1.4.1.12740.2.1.12.1.";

	static class Walked extends EqlConnDetailTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
			timeSinceLastTest = 1;
			walks.put(".1.3.6.1.4.1.12740.2.1.1.1.9", new String[] {"1.1", "member1"});
		}

		void poll(String readLatency, String writeLatency, String readOps, String writeOps, String sent,
				String received) {
			walks.put(CONN + 1, new String[] {"1.1", "7"});
			walks.put(CONN + 2, new String[] {"1.1", readLatency});
			walks.put(CONN + 3, new String[] {"1.1", writeLatency});
			walks.put(CONN + 4, new String[] {"1.1", "500"});
			walks.put(CONN + 5, new String[] {"1.1", "250"});
			walks.put(CONN + 6, new String[] {"1.1", readOps});
			walks.put(CONN + 7, new String[] {"1.1", writeOps});
			walks.put(CONN + 8, new String[] {"1.1", sent});
			walks.put(CONN + 9, new String[] {"1.1", received});
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}
	}

	@Test
	void theSecondPollReportsTheRatesSinceTheFirst(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.poll("1000", "1000", "1000", "1000", "1024", "1024");
		test.poll("5000", "4000", "3000", "2000", "3072", "2048");
		// latency per op 4/2 and 3/1, average times in s, ops/s, KB/s sent and received
		assertEquals(Arrays.asList(7.0, 2.0, 3.0, 0.5, 0.25, 2.0, 1.0, 2.0, 1.0), test.descMeasures.get("member1"),
				test.descMeasures.toString());
	}
}
