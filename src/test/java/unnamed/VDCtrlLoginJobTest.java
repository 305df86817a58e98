package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VDCtrlLoginTest on the controller's session lines put in the shared tables, as the controller
 * script leaves them, with one user holding two sessions.
 */
public class VDCtrlLoginJobTest {

	@Test
	void twoSessionsOfOneUserAreBothConnected(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VDCtrlLoginTest test = new VDCtrlLoginTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vdctrl-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no controller script is run, the tables below are read
		XenDDCTestBase.hostNameHash.put("vdctrl-a", "ddc1");
		Hashtable sessions = new Hashtable();
		sessions.put("ddc1", new ArrayList(Arrays.asList(
				"CORP;alice;10:00;30",
				"CORP;alice;11:00;30")));
		XenDDCTestBase.sessionHash.put("vdctrl-a", sessions);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		// the same two sessions again: both still connected, none new, none logged out
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// connected, new, new %, logged out
		assertEquals("[2.0, 0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("ddc1")));
	}
}
