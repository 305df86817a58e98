package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * LBL4VSTest over two polls, its SNMP walks answered from tables: the virtual server table (.17)
 * by virtual server index, the real server table (.18) by virtual server index and real server
 * index.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LBL4VSJobTest {

	private static final String BASE = ".1.3.6.1.4.1.8225.4711.";

	@Test
	void theRealServersOfAVirtualServerAreCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "17.1.1", new String[] {"1", "web", "2", "mail"});
		for (int col : new int[] {10, 11, 12, 13, 14, 16, 17, 18, 19}) {
			walks.put(BASE + "17.1." + col, new String[] {"1", "100", "2", "100"});
		}
		walks.put(BASE + "18.1.2", new String[] {"1.1", "rs-a", "1.2", "rs-b", "2.1", "rs-c"});
		walks.put(BASE + "18.1.3", new String[] {"1.1", "10.0.0.11", "1.2", "10.0.0.12", "2.1", "10.0.0.21"});
		LBL4VSTest test = new LBL4VSTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid, String host) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		};
		JbJPAJobTest.poll(test);
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(2.0, ((java.util.List) m.get("VS-web")).get(0), m.toString());
		assertEquals(1.0, ((java.util.List) m.get("VS-mail")).get(0), m.toString());
		assertEquals(2, ((java.util.List) test.rsDDHT.get("VS-web")).size(), test.rsDDHT.toString());
	}
}
