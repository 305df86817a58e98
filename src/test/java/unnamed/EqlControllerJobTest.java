package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EqlControllerTest on a standalone array with two controllers, its SNMP walks answered from
 * tables of the controller columns (.2 model, .5 status, .6 uptime, .7 processor, .8 chipset,
 * .9 primary); the member table is empty.
 */
public class EqlControllerJobTest {

	private static final String CTRL = ".1.3.6.1.4.1.12740.4.1.1.1.";

	@Test
	void aControllerWithoutUptimeLeavesTheOtherRowsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(CTRL + 2, new String[] {"1.1", "70-0100", "1.2", "70-0200"});
		walks.put(CTRL + 5, new String[] {"1.1", "1", "1.2", "1"});
		walks.put(CTRL + 6, new String[] {"1.1", "3600"});
		walks.put(CTRL + 7, new String[] {"1.1", "45", "1.2", "40"});
		walks.put(CTRL + 8, new String[] {"1.1", "50", "1.2", "41"});
		walks.put(CTRL + 9, new String[] {"1.1", "1", "1.2", "2"});
		EqlControllerTest test = new EqlControllerTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(1.0, 3600.0, 45.0, 50.0, 1.0), m.get("70-0100"), m.toString());
		assertEquals(Arrays.asList(1.0, -5.0, 40.0, 41.0, 2.0), m.get("70-0200"), m.toString());
	}
}
