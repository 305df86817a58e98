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
 * F5ApmOtherLoginTest over three polls, the session dump given as F5ApmPerfBase stores it after its
 * SSH session (session key to the session's property lines; F5ApmCtxLoginJobTest.poll): one
 * non-Citrix session, then an empty dump once it has ended, then the dump still empty.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class F5ApmOtherLoginJobTest {

	@Test
	void theEndOfTheLastSessionIsCountedAsALogoutAndAnIdleDeviceStillReports(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		F5ApmOtherLoginTest test = new F5ApmOtherLoginTest(new String[] {"-host", "127.0.0.1", "-port", "8444"}) {
			@Override
			protected void collectMeasures() {
			}
		};
		Hashtable sessions = new Hashtable();
		sessions.put("d4e5f6", new ArrayList(Arrays.asList(
				"session.access.profile /Common/ap",
				"session.logon.last.logonname bob",
				"session.user.clientip 127.0.0.1",
				"session.assigned.resources.network_access /Common/na")));
		assertEquals(Arrays.asList(1.0, 0.0, 0.0, 0.0), F5ApmCtxLoginJobTest.poll(test, sessions));

		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 1.0), F5ApmCtxLoginJobTest.poll(test, new Hashtable()));
		assertTrue(test.loggedOutHash.containsKey("d4e5f6"), String.valueOf(test.loggedOutHash));

		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0), F5ApmCtxLoginJobTest.poll(test, new Hashtable()));
		assertTrue(test.loggedOutHash.isEmpty(), String.valueOf(test.loggedOutHash));
	}
}
