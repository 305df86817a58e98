package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * F5ApmCtxLoginTest over two polls, the session dump given as F5ApmPerfBase stores it after its SSH
 * session (session key to the session's property lines): a session holding a Citrix desktop,
 * then an empty dump once that session has ended.
 */
public class F5ApmCtxLoginJobTest {

	/** The test with the session dump given instead of read over SSH. */
	static class Given extends F5ApmCtxLoginTest {
		Hashtable sessions = new Hashtable();

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "8443"});
			egPrint = false;
		}

		@Override
		protected void collectMeasures() {
			totalHash.put(reportingName, sessions);
		}

		ArrayList poll() {
			measures = null;
			computeMeasures(new Hashtable());
			return measures;
		}
	}

	@Test
	void theEndOfTheLastSessionIsCountedAsALogout(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.sessions.put("a1b2c3", new ArrayList(Arrays.asList(
				"session.access.profile /Common/ap",
				"session.logon.last.logonname alice",
				"session.user.clientip 127.0.0.1",
				"session.assigned.resources.remote_desktop.citrix.desk1 /Common/desk1")));
		assertEquals(Arrays.asList(1.0, 0.0, 0.0, 0.0), test.poll());

		test.sessions = new Hashtable();
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 1.0), test.poll());
		assertTrue(test.loggedOutHash.containsKey("desk1"), String.valueOf(test.loggedOutHash));
	}
}
