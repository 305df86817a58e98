package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxCdLoginTest over two polls of the Citrix Cloud sessions that CtxCdSiteTestBase keeps per site.
 */
public class CtxCdLoginJobTest {

	/** A session row: key columns 0 and 1, protocol in column 18, session support in column 32. */
	private static ArrayList session(String user, String protocol) {
		ArrayList row = new ArrayList();
		for (int i = 0; i < 42; i++)
			row.add("-");
		row.set(0, "vda1");
		row.set(1, user);
		row.set(18, protocol);
		row.set(32, "MultiSession");
		return row;
	}

	@Test
	void sessionsOfBothProtocolsOpenSinceTheFirstPollAreNoNewLogins(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxCdLoginTest test = new CtxCdLoginTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-Report_by_machine_type", "false"});
		test.egPrint = false;
		CtxCdSiteTestBase.ctxCdOutputHash.put(test.reportingName + ":Sessions",
				new ArrayList(Arrays.asList(session("one", "HDX"), session("two", "RDP"))));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// sessions, new logins, login percent, logouts
		assertEquals(Arrays.asList(2.0, 0.0, 0.0, 0.0), test.descMeasures.get("All"));
	}
}
