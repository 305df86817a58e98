package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XenDisconnectTest on a desktop group and a session put in the shared table, as the controller
 * script leaves them, the session disconnected from a desktop of that group.
 */
public class XenDisconnectJobTest {

	@Test
	void aDisconnectedSessionIsCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		XenDisconnectTest test = new XenDisconnectTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "xendisc-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no controller script is run, the tables below are read
		XenDDCTestBase.farmMasterHash.put("xendisc-a", Boolean.TRUE);
		XenDDCTestBase.totalOutputHash.put("xendisc-a:DesktopGroups",
				new ArrayList(Arrays.asList("group1;VD1;farm1;5.0")));
		XenDDCTestBase.totalOutputHash.put("xendisc-a:Session",
				new ArrayList(Arrays.asList("12;VD1$;alice;Disconnected;CORP")));
		test.computeMeasures(new Hashtable());
		// disconnected now, newly disconnected, reconnected, rebooted, failed
		assertEquals("[1.0, 1.0, 0.0, -5.0, -5.0]", String.valueOf(test.measures));
	}
}
