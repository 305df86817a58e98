package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CpsLBClHttpsTest over one poll, its SNMP walks answered from tables: the HTTPS names (.60.10.20),
 * the flag that names the rows (.50) and the counters of the ".140" table by column.
 */
public class CpsLBClHttpsJobTest {

	private static final String BASE = ".1.3.6.1.4.1.24427.20.20.20.10.10.40.";

	@Test
	void theNinthMeasureIsTheResponseFailuresInKB(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "60.10.20", new String[] {"1", "https1"});
		walks.put(BASE + "50", new String[] {"0", "1"});
		String[][] columns = {{"150", "50"}, {"160", "200"}, {"170", "0"}, {"190", "1024"}, {"200", "2048"},
			{"350", "3"}, {"360", "90"}, {"370", "4096"}, {"380", "8192"}};
		for (String[] c : columns) {
			walks.put(BASE + "140.10." + c[0], new String[] {"1", c[1]});
		}
		CpsLBClHttpsTest test = new CpsLBClHttpsTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(200.0, 50.0, 25.0, 0.0, 1.0, 2.0, 3.0, 90.0, 4.0, 8.0), m.get("https1"), m.toString());
	}
}
