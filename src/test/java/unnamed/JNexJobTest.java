package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JNexRealServerTest and JNexVServerTest over their first poll, their SNMP walks answered from
 * tables of OID to rows {index, value}: a server whose row is missing from the status walk is
 * reported beside the others, with the status of a state that matches none (8).
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JNexJobTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "161"};

	@Test
	void aRealServerWithoutAStatusRowLeavesTheOthersTheirMeasures(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.38370.1.3.1.3", new String[] {"1", "farm1", "2", "farm1"});
		walks.put(".1.3.6.1.4.1.38370.1.3.1.4", new String[] {"1", "rs1", "2", "rs2"});
		walks.put(".1.3.6.1.4.1.38370.1.3.1.11", new String[] {"1", "Connected"});
		walks.put(".1.3.6.1.4.1.38370.1.3.1.7", new String[] {"1", "2048", "2", "4096"});
		JNexRealServerTest test = new JNexRealServerTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		// status, the two connection rates and cookie successes need a second poll, inbound data
		assertEquals("[3.0, -5.0, -5.0, 2048.0, -5.0, -5.0, -5.0]", String.valueOf(m.get("farm1/rs1")), m.toString());
		assertEquals("[8.0, -5.0, -5.0, 4096.0, -5.0, -5.0, -5.0]", String.valueOf(m.get("farm1/rs2")), m.toString());
	}

	@Test
	void aVirtualServerWithoutAStateRowLeavesTheOthersTheirMeasures(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.38370.1.2.1.2", new String[] {"1", "web", "2", "mail"});
		walks.put(".1.3.6.1.4.1.38370.1.2.1.11", new String[] {"1", "Online"});
		walks.put(".1.3.6.1.4.1.38370.1.2.1.6", new String[] {"1", "12", "2", "7"});
		JNexVServerTest test = new JNexVServerTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		// state, the counters that need a second poll, total clients
		assertEquals("[3.0, -5.0, -5.0, -5.0, 12.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(m.get("web")), m.toString());
		assertEquals("[8.0, -5.0, -5.0, -5.0, 7.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(m.get("mail")), m.toString());
	}
}
