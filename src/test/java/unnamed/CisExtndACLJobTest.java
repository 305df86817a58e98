package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisExtndACLTest_cf over the "show access-lists" output of a router, as CisRouteCMDOutBase
 * stores it for the tests of that router.
 */
public class CisExtndACLJobTest {

	/** The router's output of one command, as collectMeasures stores it under rptName; the SSH session itself is left out. */
	static void answers(String rptName, String list, String... lines) {
		Hashtable table = new Hashtable();
		table.put(list, new ArrayList(Arrays.asList(lines)));
		CisRouteCMDOutBase.totalHash.put(rptName, table);
	}

	/** The arguments of a test of the router, reported under rptName. */
	static String[] args(String rptName) {
		return new String[] {"-host", "127.0.0.1", "-port", "22", "-rptName", rptName, "-user_name", "monitor",
				"-ssh_password", "secret", "-is_privilege_mode_enabled", "no", "-ssh_port", "22"};
	}

	@Test
	void aRemarkInAListLeavesTheOtherEntriesTheirRows(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		answers("acl-router", "AccessList", "Extended IP access list 101",
				"    5 remark web",
				"    10 permit tcp any host 10.0.0.1 eq www (12 matches)");
		CisExtndACLTest_cf test = new CisExtndACLTest_cf(args("acl-router")) {
			public void collectMeasures() {
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[permit, tcp, any, host 10.0.0.1 eq www ]", String.valueOf(test.descMeasures.get("101/10")),
				test.descMeasures.toString());
	}
}
