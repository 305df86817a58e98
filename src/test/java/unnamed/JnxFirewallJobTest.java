package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JnxFirewallTest with its SNMP walks answered from tables: the firewall names, the sessions in
 * use and the memory in use, which lacks one of the named firewalls.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JnxFirewallJobTest {

	@Test
	void aFirewallMissingFromTheMemoryWalkLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.2636.3.5.1.1.1", new String[] {"1", "fw-in", "2", "fw-out"});
		walks.put(".1.3.6.1.4.1.2636.3.5.1.1.4", new String[] {"1", "40", "2", "12"});
		walks.put(".1.3.6.1.4.1.2636.3.5.1.1.5", new String[] {"1", "2048"});
		JnxFirewallTest test = new JnxFirewallTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(40.0, 2.0), m.get("fw-in"), m.toString());
	}
}
