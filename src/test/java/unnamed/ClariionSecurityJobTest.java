package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClariionSecurityTest_cf run against a naviseccli of the test's own in the NavisecCLIPath folder,
 * which lists the array's users only when it is given the configured user and password.
 */
public class ClariionSecurityJobTest {

	@Test
	void theUsersAreListedWithTheConfiguredPassword(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path cli = dir.resolve("naviseccli");
		Files.writeString(cli, "#!/bin/sh\n"
				+ "while [ $# -gt 0 ]; do case \"$1\" in -User) u=\"$2\";; -Password) p=\"$2\";; esac; shift; done\n"
				+ "[ \"$u\" = admin ] && [ \"$p\" = 'Pa$$w0rd' ] || { echo 'Authentication failed' >&2; exit 1; }\n"
				+ "printf 'Username: admin\\nRole: administrator\\nScope: global\\n'\n");
		cli.toFile().setExecutable(true);
		ClariionSecurityTest_cf test = new ClariionSecurityTest_cf(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-Clariion_IP", "127.0.0.1", "-username", "admin", "-password", "Pa$$w0rd", "-timeout", "10",
				"-NavisecCLIPath", dir.toString()});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[administrator, global]", String.valueOf(test.descMeasures.get("admin")), test.descMeasures.toString());
	}
}
