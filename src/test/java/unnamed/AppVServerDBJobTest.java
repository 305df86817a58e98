package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AppVServerDBTest run from its main with isSqlNetExec on, its SqlNetExec child recorded as in MsSqlNetJobTest. */
public class AppVServerDBJobTest {

	@Test
	void thePasswordReachesSqlNetExecInItsEnvironmentOnly(@TempDir Path dir) throws Exception {
		String[] child = MsSqlNetJobTest.child(dir, "unnamed.AppVServerDBTest", "-host", "127.0.0.1", "-port", "1433", "-Database_ip", "127.0.0.1", "-Database_port", "1433",
				"-user", "sa", "-password", "Secret 42", "-instance", "none", "-database", "master", "-query", "none", "-domain", "none");
		assertFalse(child[0].contains("Secret"), child[0]);
		assertTrue(child[1].contains("EG_SQLNET_PASSWORD=Secret 42\n"), child[1]);
	}
}
