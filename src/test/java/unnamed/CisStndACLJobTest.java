package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisStndACLTest_cf on the "show access-lists" section of a router's shell output, as
 * CisRouteCMDOutBase leaves it in totalHash.
 */
public class CisStndACLJobTest {

	@Test
	void anEntryOfTwoWordsIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CisExtndACLJobTest.answers("stnd-acl-router", "AccessList", "Standard IP access list 10", "    permit 10.1.1.1");
		CisStndACLTest_cf test = new CisStndACLTest_cf(CisExtndACLJobTest.args("stnd-acl-router")) {
			public void collectMeasures() {
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[10.1.1.1, -]", String.valueOf(test.descMeasures.get("10/permit")), test.descMeasures.toString());
	}
}
