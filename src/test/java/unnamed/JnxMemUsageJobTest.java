package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JnxMemUsageTest with its SNMP walks answered from the operating table of a routing engine:
 * description, buffer utilisation (column 11) and installed memory in megabytes (column 15); a
 * description row may lack its buffer row.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JnxMemUsageJobTest {

	/** One poll of the test, its walks answered from walks: OID to rows {index, value}. */
	private static Hashtable poll(Hashtable walks) {
		return JbJPAJobTest.poll(new JnxMemUsageTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
			}
		});
	}

	@Test
	void theBufferUtilisationIsReportedNotTheInstalledSize(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.5", new String[] {"9.1.0.0", "Routing Engine"});
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.11", new String[] {"9.1.0.0", "38"});
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.15", new String[] {"9.1.0.0", "2048"});
		Hashtable m = poll(walks);
		assertEquals(Arrays.asList(38.0), m.get("Routing Engine"), m.toString());
	}

	@Test
	void aRowMissingFromTheBufferWalkLeavesTheOthersReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.5", new String[] {"9.1.0.0", "Routing Engine", "7.1.0.0", "FPC: EX4300"});
		walks.put(".1.3.6.1.4.1.2636.3.1.13.1.11", new String[] {"9.1.0.0", "38"});
		Hashtable m = poll(walks);
		assertEquals(Arrays.asList(38.0), m.get("Routing Engine"), m.toString());
	}
}
