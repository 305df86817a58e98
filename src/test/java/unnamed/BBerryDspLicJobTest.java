package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BBerryDspLicTest with its SNMP walks answered from a table: a dispatcher that serves its
 * licences used and remaining but not its licence count.
 */
public class BBerryDspLicJobTest {

	@Test
	void aMissingLicenceCountLeavesThePercentageUnavailable(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable served = new Hashtable();
		served.put(".1.3.6.1.4.1.3530.6.7.15.10.10.1.4", new String[] {"1", "disp1"});
		served.put(".1.3.6.1.4.1.3530.6.7.15.10.15.1.4", new String[] {"1", "60"});
		served.put(".1.3.6.1.4.1.3530.6.7.15.10.15.1.6", new String[] {"1", "40"});
		BBerryDspLicTest test = new BBerryDspLicTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])served.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(-5.0, 60.0, 40.0, -5.0), test.descMeasures.get("disp1"), test.descMeasures.toString());
	}
}
