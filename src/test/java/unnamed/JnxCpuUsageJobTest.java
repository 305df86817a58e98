package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JnxCpuUsageTest with its SNMP walks answered from tables: the operating descriptions, then the
 * CPU column, which lacks one of the described rows.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JnxCpuUsageJobTest {

	@Test
	void aRowMissingFromTheCpuWalkLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.5", new String[] {"1", "Routing Engine", "2", "FPC: EX4300"});
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.8", new String[] {"1", "7"});
		JnxCpuUsageTest test = new JnxCpuUsageTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(7.0), m.get("Routing Engine"), m.toString());
	}
}
