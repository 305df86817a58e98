package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FgWcWTPInfoTest_cf as a configuration test, its SNMP walks answered from a table of OID to rows
 * {index, value}: model, serial, SSID, disabled, band, channel.
 */
public class FgWcWTPInfoJobTest {

	@Test
	void aFailedBandWalkStillReportsEachRadioWithItsChannel(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		FgWcWTPInfoTest_cf test = new FgWcWTPInfoTest_cf(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.isConfigTest = true;
		String base = ".1.3.6.1.4.1.12356.101.14.4.3.1.";
		walks.put(base + "3", new String[] {"1", "FAP-221C"});
		walks.put(base + "4", new String[] {"1", "FP221C0001"});
		walks.put(base + "5", new String[] {"1", "office"});
		walks.put(base + "6", new String[] {"1", "2"});
		walks.put(base + "12", new String[] {"1", "6"});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList("FP221C0001", "office", "", "6", "Enabled", "##Y##"), m.get("FAP-221C"), m.toString());
	}
}
