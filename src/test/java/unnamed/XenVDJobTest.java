package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XenVDTest on a desktop line put in the shared table, as the controller script leaves it, for a
 * registered desktop that is powered on.
 */
public class XenVDJobTest {

	@Test
	void aDesktopThatIsOnIsNotInError(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		XenVDTest test = new XenVDTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "xenvd-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no controller script is run, the tables below are read
		XenDDCTestBase.farmMasterHash.put("xenvd-a", Boolean.TRUE);
		XenDDCTestBase.totalOutputHash.put("xenvd-a:VirtualDesktops",
				new ArrayList(Arrays.asList("alice;VD1$;group1;Registered;On;x;false")));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		ArrayList row = (ArrayList) test.descMeasures.get("VD1");
		// the last measure is the error state
		assertEquals(0.0, row.get(5));
	}
}
