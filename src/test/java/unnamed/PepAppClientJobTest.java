package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PepAppClientTest polled twice over the same printclient listing, which a peoplesoft.sh in the
 * install folder prints.
 */
public class PepAppClientJobTest {

	@Test
	void aSecondPollOfTheSameClientsGivesTheSameCountAndAverages(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path bin = Files.createDirectories(dir.resolve("bin"));
		Files.writeString(bin.resolve("listing.txt"), "Base Desc Client Time Rsp Lrs\n"
				+ "------------------------------------------\n"
				+ "b1 d1 CL1 1:05:00 3 4/100/1.0\n"
				+ "b1 d1 CL1 2:00:00 3 6/300/2.0\n");
		Path script = bin.resolve("peoplesoft.sh");
		Files.writeString(script, "#!/bin/sh\ncat \"$(dirname \"$0\")/listing.txt\"\n");
		script.toFile().setExecutable(true);

		PepAppClientTest test = new PepAppClientTest(new String[] {"-host", "127.0.0.1", "-port", "7000"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0, 5.0, 200.0, 1.5), test.descMeasures.get("CL1"));
		assertEquals(Arrays.asList(2.0, -5.0, -5.0, -5.0), test.descMeasures.get("Summary"));
	}
}
