package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ODBSAdminActTest run as ODBFolderActJobTest.run runs it: eg_tests.ini names the role id 3 only.
 */
public class ODBSAdminActJobTest {

	@Test
	void idsWithoutAFriendlyNameKeepTheMeasures(@TempDir Path dir) throws Exception {
		String out = ODBFolderActJobTest.run(dir, "SAdminUsers~!~u1#User One#3,9#5!>\nSAdminClientIP#127.0.0.1#u1,u2#4!>\n",
				"unnamed.ODBSAdminActTest");
		// one user, one client IP
		assertTrue(out.contains("MEASURES : [0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 0.0, 0.0]"), out);
	}
}
