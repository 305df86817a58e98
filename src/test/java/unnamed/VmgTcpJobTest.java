package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VmgTcpTest on an AIX guest's netstat -s output, as the test hands it to its parser.
 */
public class VmgTcpJobTest {

	@Test
	void theFirstPollOfAnAixGuestReportsNoRate(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VmgTcpTest test = new VmgTcpTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.timeSinceLastTest = 60;
		VmGuest vmg = new VmGuest("127.0.0.1");
		vmg.setVmName("aix1");
		vmg.setOs("AIX");
		Hashtable params = new Hashtable();
		params.put("vmg", vmg);
		test.executeTest(new ArrayList(Arrays.asList("6000 connection requests", "3000 connection accepts",
				"12 embryonic connections dropped")), params);
		// accepts, requests, current connections, 0, embryonic rate
		assertEquals("[-1.0, -1.0, -5.0, 0.0, -1.0]", String.valueOf(test.descMeasures.get("aix1")));
	}
}
