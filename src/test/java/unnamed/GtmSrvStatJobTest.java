package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GtmSrvStatTest over two polls of one data center, its SNMP walks answered from a table of OID
 * to rows {index, value}: name .1, CPU usage .3, packets received .4, packets sent .5, present
 * connections .6, average connections .7, bytes in .8, bytes out .9, total connections .10.
 */
public class GtmSrvStatJobTest {

	private static final String BASE = ".1.3.6.1.4.1.3375.2.3.9.4.3.1.";

	@Test
	void eachMeasureComesFromItsOwnColumn(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		GtmSrvStatTest test = new GtmSrvStatTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.timeSinceLastTest = 1;
		String[] first = {"dc1", "40", "1000", String.valueOf(2 * 1048576), "7", "5", "100", "200", "50"};
		String[] second = {"dc1", "45", "1600", String.valueOf(4 * 1048576), "9", "6", "300", "500", "60"};
		int[] columns = {1, 3, 4, 5, 6, 7, 8, 9, 10};
		for (int i = 0; i < columns.length; i++) {
			walks.put(BASE + columns[i], new String[] {"1", first[i]});
		}
		JbJPAJobTest.poll(test);
		for (int i = 0; i < columns.length; i++) {
			walks.put(BASE + columns[i], new String[] {"1", second[i]});
		}
		Hashtable m = JbJPAJobTest.poll(test);

		assertEquals(Arrays.asList(45.0, 6.0, 600.0, 2.0, 2.0, 200.0, 300.0, 10.0), m.get("dc1"), m.toString());
	}
}
