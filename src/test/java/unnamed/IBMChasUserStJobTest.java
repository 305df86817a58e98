package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMChasUserStTest with its SNMP walks answered from tables: the chassis user table holds two
 * named users and a row whose user ID is blank.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMChasUserStJobTest {

	@Test
	void aRowWithABlankUserIdIsNotCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.2.3.51.2.2.17.1.1.1.2", new String[] {"1", "USERID", "2", "operator", "3", " "});
		walks.put(".1.3.6.1.4.1.2.3.51.2.2.17.1.1.1.3", new String[] {"1", "supervisor", "2", "operator", "3", ""});
		IBMChasUserStTest test = new IBMChasUserStTest(new String[] {"-host", "127.0.0.1", "-port", "161",
				"-snmpPort", "161", "-snmpCommunity", "public"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(2.0), test.measures);
	}
}
