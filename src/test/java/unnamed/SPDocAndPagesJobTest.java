package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SPDocAndPages on a local eGRunAS.exe that prints the farm totals line of the content script, with
 * one value left empty.
 */
public class SPDocAndPagesJobTest {

	@Test
	void anEmptyTotalFieldKeepsTheLaterColumnsInPlace(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path runAs = Files.createDirectories(dir.resolve("bin")).resolve("eGRunAS.exe");
		Files.writeString(runAs, "#!/bin/sh\n"
				+ "case \"$*\" in *DetPerWebAppnTotal.ps1*) echo 'Total 4|3|20||7|8|9|10|11' ;; esac\n");
		runAs.toFile().setExecutable(true);
		SPDocAndPages test = new SPDocAndPages(new String[] {"-host", "spdocandpages-job-test", "-port", "NULL",
				"-domain_user", "user", "-domain_password", "pass", "-domain_name", "dom",
				"-fetch_farm_measures", "true"});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		// field 2, the unmeasured -5, fields 7 and 6, 6 over 2, and no growth on a first run
		assertEquals("[20.0, -5.0, 10.0, 9.0, 0.45, 0.0]", String.valueOf(test.measures));
	}
}
