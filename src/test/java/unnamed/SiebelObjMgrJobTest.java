package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SiebelObjMgrTest on the output of a stand-in srvrmgr in the Siebel install folder. A component
 * without multi-threaded servers (0 of 0) has no MTS usage, so it is reported as -5, not NaN.
 */
public class SiebelObjMgrJobTest {

	@Test
	void aComponentWithoutMtsServersHasNoUsage(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("bin"));
		Files.writeString(dir.resolve("siebenv.sh"), "");
		Path srvrmgr = dir.resolve("bin/srvrmgr");
		Files.writeString(srvrmgr, "#!/bin/sh\necho 'WorkMon*#Running*#1*#20*#0*#0*#'\n");
		srvrmgr.toFile().setExecutable(true);
		SiebelObjMgrTest test = new SiebelObjMgrTest(new String[] {"-host", "127.0.0.1", "-port", "2321", "-InstallDirectory", dir.toString(),
				"-GateWayServer", "gw", "-EnterpriseServer", "ent", "-UserName", "sadmin", "-Password", "pw", "-SiebelServerName", "srv"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(-5.0, ((Double) ((ArrayList) test.descMeasures.get("WorkMon")).get(4)).doubleValue(), 0.0, test.descMeasures.toString());
	}
}
