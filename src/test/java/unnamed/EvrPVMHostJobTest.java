package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * evrPVMHostTest with its SNMP walks answered from tables of OID to rows {index, value}; an OID
 * the table does not hold answers nothing, as a walk that found no rows.
 */
public class EvrPVMHostJobTest {

	private static final String BASE = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.";

	static class Host extends evrPVMHostTest {
		Hashtable walks = new Hashtable();

		Host() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[]) walks.get(oid));
		}
	}

	@Test
	void aServerOfTheSecondBranchIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Host test = new Host();
		test.walks.put(BASE + "1.1", new String[] {"1", "srv1"});
		test.walks.put(BASE + "1.100", new String[] {"1", "1"});
		test.walks.put(BASE + "1.104", new String[] {"1", "1"});
		test.walks.put(BASE + "2.1", new String[] {"1", "srv2"});
		test.walks.put(BASE + "2.100", new String[] {"1", "2"});
		test.walks.put(BASE + "2.104", new String[] {"1", "3"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(81.0, 81.0), test.descMeasures.get("srv2"), test.descMeasures.toString());
	}
}
