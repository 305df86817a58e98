package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PanHAStatusTest with its SNMP gets answered from a table: HA enabled, and a firewall that does
 * not serve the running mode.
 */
public class PanHAStatusJobTest {

	@Test
	void aMissingRunningModeIsReportedUnavailable(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable served = new Hashtable();
		served.put(".1.3.6.1.4.1.25461.2.1.2.1.11.0", new String[] {"0", "enabled"});
		PanHAStatusTest test = new PanHAStatusTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])served.get(oid));
			}
		};
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(100.0, -5.0), test.measures);
	}
}
