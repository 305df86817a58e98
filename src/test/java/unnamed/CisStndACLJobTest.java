package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisStndACLTest_cf on the "show access-lists" section of a router's shell output, as
 * CisRouteCMDOutBase leaves it in totalHash.
 */
public class CisStndACLJobTest {

	/** The arguments of a router test whose ssh session is not used. */
	static String[] args() {
		return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-user_name", "admin", "-ssh_password", "pw",
				"-is_privilege_mode_enabled", "no", "-ssh_port", "22"};
	}

	/** Puts the router's section lines where collectMetrics leaves them, under the test's name. */
	static void shown(GenericTest test, String section, String... lines) {
		Hashtable data = new Hashtable();
		data.put(section, new ArrayList(Arrays.asList(lines)));
		CisRouteCMDOutBase.totalHash.put(test.reportingName, data);
	}

	@Test
	void anEntryOfTwoWordsIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CisStndACLTest_cf test = new CisStndACLTest_cf(args()) {
			public void collectMetrics() {
				shown(this, "AccessList", "Standard IP access list 10", "    permit 10.1.1.1");
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[10.1.1.1, -]", String.valueOf(test.descMeasures.get("10/permit")), test.descMeasures.toString());
	}
}
