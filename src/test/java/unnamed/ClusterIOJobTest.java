package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterIOTest over two polls, its SNMP walks answered from tables: the cluster names, then the
 * cluster table's rows (column.index, value).
 */
public class ClusterIOJobTest {

	/** The test with its walks answered from a table of OID to rows {row, value}. */
	static class Walked extends ClusterIOTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
		}

		Hashtable poll(String... tableRows) {
			walks.put(".1.3.6.1.4.1.6213.2.4.2.1", tableRows);
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures;
		}
	}

	@Test
	void aClusterSampledForTheFirstTimeHasNoSessionCountYet(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.walks.put(".1.3.6.1.4.1.6213.2.4.2.5.1.2", new String[] {"1", "web", "2", "app"});
		test.poll("1.3.1", "10");
		Hashtable m = test.poll("1.3.1", "13", "1.3.2", "50");
		// sessions total is the second measure
		assertEquals(3.0, ((ArrayList) m.get("web")).get(1), m.toString());
		assertEquals(-5.0, ((ArrayList) m.get("app")).get(1), m.toString());
	}
}
