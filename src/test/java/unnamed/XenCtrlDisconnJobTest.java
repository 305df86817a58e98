package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XenCtrlDisconnTest on the desktop groups and sessions of a controller, as the base class stores
 * them from its script's output.
 */
public class XenCtrlDisconnJobTest {

	static final String FARM = "ctrl-disconn-farm";

	static void sessions(String... lines) {
		Hashtable byHost = new Hashtable();
		byHost.put("ddc1", new ArrayList(Arrays.asList(lines)));
		XenDDCTestBase.sessionHash.put(FARM, byHost);
	}

	static String measures(XenCtrlDisconnTest test) {
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return String.valueOf(test.descMeasures.get("ddc1"));
	}

	@Test
	void aSessionOfAnUnlistedGroupIsCountedWhenItDisconnectsAndReconnects(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		XenCtrlDisconnTest test = new XenCtrlDisconnTest(new String[] {"-host", "127.0.0.1", "-port", "80", "-rptName", FARM});
		test.egPrint = false;
		// the first run calls the script (no output here); the next ones in the period read the tables
		test.computeMeasures(new Hashtable());
		XenDDCTestBase.totalOutputHash.put(FARM + ":DesktopGroups", new ArrayList(Arrays.asList("Sales;1;vm1;Active")));
		XenDDCTestBase.hostNameHash.put(FARM, "ddc1");
		sessions("2;user1;dom;Disconnected;127.0.0.1");
		assertEquals("[1.0, 1.0, 0.0]", measures(test));
		sessions("2;user1;dom;Connected;127.0.0.1");
		assertEquals("[0.0, 0.0, 1.0]", measures(test));
	}
}
