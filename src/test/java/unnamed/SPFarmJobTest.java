package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SPFarmTest on a local eGRunAS.exe that prints the farm script's lines, one server with an empty
 * field.
 */
public class SPFarmJobTest {

	@Test
	void aServerWithAnEmptyFieldIsStillCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path runAs = Files.createDirectories(dir.resolve("bin")).resolve("eGRunAS.exe");
		Files.writeString(runAs, "#!/bin/sh\n"
				+ "case \"$*\" in *SPFarmDetails.ps1*)\n"
				+ "echo 'FARM_DETAILS=Farm1~Online~False~4'\n"
				+ "echo 'SERVERS_STATUS=Farm1~srv1~Farm1~srv1~Online~code1~False'\n"
				+ "echo 'SERVERS_STATUS=Farm1~srv2~Farm1~srv2~Offline~~True'\n"
				+ "echo 'SERVICE_INSTANCE_STATUS=Farm1~svc1~type1~Online' ;;\n"
				+ "esac\n");
		runAs.toFile().setExecutable(true);
		SPFarmTest test = new SPFarmTest(new String[] {"-host", "spfarm-job-test", "-port", "NULL",
				"-domain_user", "user", "-domain_password", "pass", "-domain_name", "dom",
				"-fetch_farm_measures", "true"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// online, no upgrade, total 4; 1 service; servers: 1 online, 1 offline, 1 to upgrade;
		// no front-end, app or DB servers; 1 service online
		assertEquals("[1.0, 0.0, 4.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0]",
				String.valueOf(test.descMeasures.get("Farm1")));
	}
}
