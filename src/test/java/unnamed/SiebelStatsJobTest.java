package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SiebelStatsTest run against a Server Manager of the test's own in the bin folder of the Siebel
 * install directory, which answers the "list stats" command with the -k separator as srvrmgr does.
 */
public class SiebelStatsJobTest {

	@Test
	void theStatisticsComeFromTheListStatsCommand(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("tmp"));
		Path srvrmgr = Files.createDirectories(dir.resolve("siebsrvr/bin")).resolve("srvrmgr");
		Files.writeString(srvrmgr, "#!/bin/sh\n"
				+ "while [ $# -gt 0 ]; do case \"$1\" in -k) k=\"$2\";; -c) c=\"$2\";; esac; shift; done\n"
				+ "[ \"$c\" = \" list stats show STAT_ALIAS,CURR_VAL\" ] && echo \"Errors${k}3\"\n");
		srvrmgr.toFile().setExecutable(true);
		SiebelStatsTest test = new SiebelStatsTest(new String[] {"-host", "127.0.0.1", "-port", "2321",
				"-InstallDirectory", dir.resolve("siebsrvr").toString(), "-GateWayServer", "gateway",
				"-EnterpriseServer", "siebel", "-SiebelServerName", "app1", "-UserName", "sadmin", "-Password", "secret"});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertNotNull(test.measures, "no measures");
		// the eighth measure is the number of errors
		assertEquals(3.0, test.measures.get(7), String.valueOf(test.measures));
	}
}
