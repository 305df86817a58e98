package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * F5ApmCtxLoginTest over two polls, the session dump given as F5ApmPerfBase stores it after its SSH
 * session (session key to the session's property lines): a session holding a Citrix desktop,
 * then an empty dump once that session has ended.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class F5ApmCtxLoginJobTest {

	/** One poll of test, whose collectMeasures reads nothing over SSH, on the session dump sessions; its measures. */
	static ArrayList poll(F5ApmPerfBase test, Hashtable sessions) {
		F5ApmPerfBase.totalHash.put(test.reportingName, sessions);
		test.egPrint = false;
		test.measures = null;
		test.computeMeasures(new Hashtable());
		return test.measures;
	}

	@Test
	void theEndOfTheLastSessionIsCountedAsALogout(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		F5ApmCtxLoginTest test = new F5ApmCtxLoginTest(new String[] {"-host", "127.0.0.1", "-port", "8443"}) {
			@Override
			protected void collectMeasures() {
			}
		};
		Hashtable sessions = new Hashtable();
		sessions.put("a1b2c3", new ArrayList(Arrays.asList(
				"session.access.profile /Common/ap",
				"session.logon.last.logonname alice",
				"session.user.clientip 127.0.0.1",
				"session.assigned.resources.remote_desktop.citrix.desk1 /Common/desk1")));
		assertEquals(Arrays.asList(1.0, 0.0, 0.0, 0.0), poll(test, sessions));

		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 1.0), poll(test, new Hashtable()));
		assertTrue(test.loggedOutHash.containsKey("desk1"), String.valueOf(test.loggedOutHash));
	}
}
