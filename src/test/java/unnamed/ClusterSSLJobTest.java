package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterSSLTest over two polls, its SNMP walks answered from tables: the cluster names, then the
 * cluster table with the four session counters in columns 3, 4, 10 and 11.
 */
public class ClusterSSLJobTest {

	@Test
	void aClusterFirstSeenInThePollReportsNoDeltaOfAnother(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.6213.2.4.2.3.1.2", new String[] {"1", "web", "2", "db"});
		ClusterSSLTest test = new ClusterSSLTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		walks.put(".1.3.6.1.4.1.6213.2.4.2.3", new String[] {"1.3.1", "10", "1.4.1", "20", "1.10.1", "30", "1.11.1", "40"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		walks.put(".1.3.6.1.4.1.6213.2.4.2.3", new String[] {"1.3.1", "15", "1.3.2", "100", "1.4.1", "22", "1.4.2", "100",
				"1.10.1", "33", "1.10.2", "100", "1.11.1", "44", "1.11.2", "100"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(5.0, 2.0, 3.0, 4.0), test.descMeasures.get("web"), test.descMeasures.toString());
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0), test.descMeasures.get("db"), test.descMeasures.toString());
	}
}
