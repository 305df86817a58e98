package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PepPrsTransTest on a local PeopleProcessScheduler.sh that lists one active transaction, then
 * nothing.
 */
public class PepPrsTransJobTest {

	@Test
	void anEmptyListingReportsNoCountOfTheRunBefore(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path script = Files.createDirectories(dir.resolve("bin")).resolve("PeopleProcessScheduler.sh");
		Files.writeString(script, "#!/bin/sh\n"
				+ "echo 'gtrid = 0x0001'\n"
				+ "echo 'Machine: SITE1: GROUP1, Transaction status: TMGACTIVE'\n"
				+ "echo 'Group count: 2'\n");
		script.toFile().setExecutable(true);
		PepPrsTransTest test = new PepPrsTransTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-psAdmin_home", "ps", "-domain", "dom"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("TMGACTIVE")));

		Files.writeString(script, "#!/bin/sh\n");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[0.0]", String.valueOf(test.descMeasures.get("TMGACTIVE")), test.descMeasures.toString());
	}
}
