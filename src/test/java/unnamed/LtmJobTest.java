package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The load balancer's SNMP tests (temperature sensors, fans, virtual servers) polled with their
 * walks answered from tables, where a later walk lacks an index that the first walk returned.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LtmJobTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "161", "-snmpPort", "161",
			"-snmpVersion", "v1", "-snmpCommunity", "public"};

	@Test
	void aSensorWithoutATemperatureLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.3375.2.1.3.2.3.2.1.1", new String[] {"1", "CPU1", "2", "CPU2", "3", "Board"});
		walks.put(".1.3.6.1.4.1.3375.2.1.3.2.3.2.1.2", new String[] {"1", "41", "3", "30"});
		Hashtable m = JbJPAJobTest.poll(new LtmTempTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		});
		assertEquals(Arrays.asList(41.0), m.get("Temperature_CPU1"), m.toString());
		assertEquals(Arrays.asList(30.0), m.get("Temperature_Board"), m.toString());
		assertFalse(m.containsKey("Temperature_CPU2"), m.toString());
	}

	@Test
	void aFanWithoutASpeedLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.3375.2.1.3.2.1.2.1.1", new String[] {"1", "1", "2", "2", "3", "3"});
		walks.put(".1.3.6.1.4.1.3375.2.1.3.2.1.2.1.2", new String[] {"1", "1", "2", "1", "3", "0"});
		walks.put(".1.3.6.1.4.1.3375.2.1.3.2.1.2.1.3", new String[] {"1", "6000", "3", "0"});
		Hashtable m = JbJPAJobTest.poll(new LtmFanTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		});
		assertEquals(Arrays.asList(1.0, 6000.0), m.get("Fan_1"), m.toString());
		assertEquals(Arrays.asList(0.0, 0.0), m.get("Fan_3"), m.toString());
	}

	@Test
	void aVirtualServerWithoutADefaultPoolIsStillReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		// virtual server "web" has the pool "web_pool"; "ftp" has no default pool
		walks.put(".1.3.6.1.4.1.3375.2.2.10.13.2.1.1", new String[] {"1", "web", "2", "ftp"});
		walks.put(".1.3.6.1.4.1.3375.2.2.10.13.2.1.3", new String[] {"1", "1", "2", "1"});
		walks.put(".1.3.6.1.4.1.3375.2.2.10.13.2.1.2", new String[] {"1", "0", "2", "0"});
		walks.put(".1.3.6.1.4.1.3375.2.2.10.1.2.1.19", new String[] {"1", "web_pool"});
		Hashtable m = JbJPAJobTest.poll(new LtmVServerTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		});
		assertEquals(Arrays.asList(1.0), m.get("web"), m.toString());
		assertEquals(Arrays.asList(1.0), m.get("ftp"), m.toString());
	}
}
