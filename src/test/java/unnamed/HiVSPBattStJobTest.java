package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HiVSPBattStTest with its primary controller (127.0.0.1) silent and its secondary controller
 * (localhost) answering the index, name and status walks from tables.
 */
public class HiVSPBattStJobTest {

	@Test
	void theBatteriesAreReportedFromTheSecondaryControllerWhenThePrimaryIsSilent(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1", new String[] {"1", "1", "2", "2"});
		walks.put(".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2", new String[] {"1", "Battery-1", "2", "Battery-2"});
		walks.put(".1.3.6.1.4.1.116.5.11.4.1.1.6.1.7", new String[] {"1", "1", "2", "3"});
		HiVSPBattStTest test = new HiVSPBattStTest(new String[] {"-host", "127.0.0.1", "-port", "161", "-snmpport", "161",
				"-snmpcommunity", "public", "-secondary_controller_ip", "localhost"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return "localhost".equals(host) && PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(1.0), m.get("Battery-1"), m.toString());
		assertEquals(Arrays.asList(0.0), m.get("Battery-2"), m.toString());
	}
}
