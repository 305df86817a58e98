package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JnxBufferTest and JnxClsOfServiceTest, their SNMP walks answered from tables: a row of the name
 * walk that the value walk lacks is left out, and the rows the value walk has are reported.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JnxWalkJobTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "public"};

	/** Rows {index, value, ...} of the name walk, then of the value walk; only row 1 has a value. */
	private static final String[] NAMES = {"1", "Routing Engine", "2", "FPC 0", "3", "FPC 1"};
	private static final String[] VALUES = {"1", "42"};

	@Test
	void aBufferMissingFromTheSecondWalkLeavesTheOthers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable m = JbJPAJobTest.poll(new JnxBufferTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, oid.endsWith(".5") ? NAMES : VALUES);
			}
		});
		assertEquals(Arrays.asList(42.0), m.get("Routing Engine"), m.toString());
		assertEquals(1, m.size(), m.toString());
	}

	@Test
	void aQueueMissingFromTheSecondWalkLeavesTheOthers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable m = JbJPAJobTest.poll(new JnxClsOfServiceTest(ARGS) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, oid.endsWith(".2") ? NAMES : VALUES);
			}
		});
		assertEquals(Arrays.asList(42.0), m.get("Routing Engine"), m.toString());
		assertEquals(1, m.size(), m.toString());
	}
}
