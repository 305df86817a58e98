package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HBladeChasLEDTest with its SNMP walks answered from a table of OID to rows {index, value}:
 * LED name .2, status .3, colour .4.
 */
public class HBladeChasLEDJobTest {

	private static final String BASE = ".1.3.6.1.4.1.116.5.52.1.1.4.8.1.";

	@Test
	void anLedWithoutColourIsReportedWithTheOthers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "2", new String[] {"1", "Power", "2", "Alarm"});
		walks.put(BASE + "3", new String[] {"1", "1", "2", "0"});
		walks.put(BASE + "4", new String[] {"1", "5"});
		HBladeChasLEDTest test = new HBladeChasLEDTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);

		assertEquals(Arrays.asList(1.0, 0.0), m.get("Power"), m.toString());
		assertEquals(Arrays.asList(0.0, -5.0), m.get("Alarm"), m.toString());
	}
}
