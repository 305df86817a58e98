package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMIMMMemoryTest with its SNMP walks answered from tables: two memory modules, the second
 * without a size.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMIMMMemoryJobTest {

	private static final String BASE = ".1.3.6.1.4.1.2.3.51.3.1.5.21.1.";

	@Test
	void aModuleWithoutASizeIsReportedWithTheOthers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(BASE + "2", new String[] {"1", "DIMM 1", "2", "DIMM 2"});
		walks.put(BASE + "7", new String[] {"1", "8192"});
		walks.put(BASE + "8", new String[] {"1", "Normal", "2", "Abnormal"});
		IBMIMMMemoryTest test = new IBMIMMMemoryTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		Hashtable m = JbJPAJobTest.poll(test);
		// status, size
		assertEquals(Arrays.asList(100.0, 8192.0), m.get("DIMM 1"), m.toString());
		assertEquals(Arrays.asList(0.0, -5.0), m.get("DIMM 2"), m.toString());
	}
}
