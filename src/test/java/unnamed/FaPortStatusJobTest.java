package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FaPortStatusTest over one poll, its SNMP walks answered from tables: port index, link status
 * and operational state.
 */
public class FaPortStatusJobTest {

	private static final String BASE = ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.";

	@Test
	void aPortMissingFromTheOperStateTableLeavesTheCounts(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable walks = new Hashtable();
		walks.put(BASE + 1, new String[] {"1", "1", "2", "2", "3", "3"});
		walks.put(BASE + 6, new String[] {"1", "1", "2", "1", "3", "2"});
		walks.put(BASE + 4, new String[] {"1", "1", "3", "2"});
		FaPortStatusTest test = new FaPortStatusTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(2.0), m.get("Enabled"), m.toString());
		assertEquals(Arrays.asList(1.0), m.get("Disabled"), m.toString());
	}
}
