package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FgFnVpnLoginTest over several polls, its SNMP walks answered from tables (the newer OID tree:
 * the version OID does not answer): logged-in user counts per entry, then user names and start
 * times per session.
 */
public class FgFnVpnLoginJobTest {

	private static final String COUNTS = ".1.3.6.1.4.1.12356.101.12.2.3.1.2";
	private static final String USERS = ".1.3.6.1.4.1.12356.101.12.2.4.1.3";
	private static final String STARTS = ".1.3.6.1.4.1.12356.101.12.2.4.1.6";

	/** The test with its walks answered from a table of OID to rows {index, value}. */
	static class Walked extends FgFnVpnLoginTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
		}

		void answer(String oid, String... indexValue) {
			walks.put(oid, indexValue);
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}
	}

	private static Walked twoUsers(String... counts) {
		Walked test = new Walked();
		test.answer(COUNTS, counts);
		test.answer(USERS, "1", "alice", "2", "bob");
		test.answer(STARTS, "1", "120", "2", "300");
		return test;
	}

	@Test
	void usersWhoAllLogOffAreCountedAsDisconnected(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = twoUsers("1", "2");
		MariaJobTest.poll(test);
		assertEquals(Arrays.asList(2.0, 0.0, 0.0), MariaJobTest.poll(test));

		test.answer(COUNTS, "1", "0");
		test.walks.remove(USERS);
		test.walks.remove(STARTS);
		assertEquals(Arrays.asList(0.0, 0.0, 2.0), MariaJobTest.poll(test));
	}

	@Test
	void twoNonZeroEntriesCountEachUserOnce(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = twoUsers("1", "2", "2", "1");
		MariaJobTest.poll(test);
		assertEquals(Arrays.asList(2.0, 0.0, 0.0), MariaJobTest.poll(test));
	}
}
