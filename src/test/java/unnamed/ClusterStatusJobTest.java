package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterStatusTest with its SNMP walks answered from tables: the cluster names, then the cluster
 * table walked column by column (status in column 4, other columns after it).
 */
public class ClusterStatusJobTest {

	@Test
	void eachClusterReportsItsOwnStatus(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.6213.2.4.2.5.1.2", new String[] {"1", "web", "2", "db"});
		walks.put(".1.3.6.1.4.1.6213.2.4.2.5", new String[] {"1.2.1", "web", "1.2.2", "db",
				"1.4.1", "1", "1.4.2", "0", "1.5.1", "7", "1.5.2", "9"});
		ClusterStatusTest test = new ClusterStatusTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(100.0), test.descMeasures.get("web"), test.descMeasures.toString());
		assertEquals(Arrays.asList(0.0), test.descMeasures.get("db"), test.descMeasures.toString());
	}
}
