package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PepPrsJdbcConnTest on the output of a local PeopleProcessScheduler.sh whose pool listing holds a
 * short line between two pool rows.
 */
public class PepPrsJdbcConnJobTest {

	@Test
	void aShortLineDropsNoLaterPool(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path script = Files.createDirectories(dir.resolve("bin")).resolve("PeopleProcessScheduler.sh");
		Files.writeString(script, "#!/bin/sh\n"
				+ "echo 'Pool Database Id Capacity InUse Waiting'\n"
				+ "echo '--------------------------------------'\n"
				+ "echo 'POOLA DBA 1 10 4 2'\n"
				+ "echo 'Pool group 2'\n"
				+ "echo 'POOLB DBB 2 20 5 0'\n");
		script.toFile().setExecutable(true);
		PepPrsJdbcConnTest test = new PepPrsJdbcConnTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-psAdmin_home", "ps", "-domain", "dom"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[5.0, 20.0, 0.0, 100.0]", String.valueOf(test.descMeasures.get("DBB:POOLB")),
				test.descMeasures.toString());
	}
}
