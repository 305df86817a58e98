package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EqlPoolStTest with its SNMP walks answered from a table: pool total (.1), used (.2), reserved
 * (.4) and free (.15) space, in KB.
 */
public class EqlPoolStJobTest {

	private static final String BASE = ".1.3.6.1.4.1.12740.1.1.2.1.";

	@Test
	void aFullPoolHasZeroPercentFree(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + 1, new String[] {"1", "2048"});
		walks.put(BASE + 2, new String[] {"1", "2048"});
		walks.put(BASE + 4, new String[] {"1", "0"});
		walks.put(BASE + 15, new String[] {"1", "0"});
		EqlPoolStTest test = new EqlPoolStTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0, 2.0, 0.0, 0.0, 0.0), test.measures);
	}
}
