package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DCTimeChkTest on the output of a stand-in XDPing in the install directory's bin.
 */
public class DCTimeChkJobTest {

	private static final String REST = "Network Interfaces::\nnic ok\nWCF Endpoints: CDSController::\nep ok\n";

	/** Runs the test once on XDPing printing output; the test is returned. */
	private static DCTimeChkTest run(Path dir, String output) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("bin"));
		Files.writeString(dir.resolve("output"), output);
		Path xdping = dir.resolve("bin/XDPing.exe");
		Files.writeString(xdping, "#!/bin/sh\ncat " + dir.resolve("output") + "\n");
		xdping.toFile().setExecutable(true);
		DCTimeChkTest test = new DCTimeChkTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test;
	}

	@Test
	void outputWithoutAnEndpointHeaderStillGivesTheControllerTimes(@TempDir Path dir) throws Exception {
		DCTimeChkTest test = run(dir, "Domain Controller(s) Time::\nDate/Time DC1: 10:00 [OK]\n"
				+ "Network Interfaces::\nnic ok\nController Services::\nsvc ok\n"
				+ "DNS Lookups for Local Machine::\ndns ok\n");
		assertEquals(Arrays.asList(1.0), test.descMeasures.get("DC1"), test.descMeasures.toString());
	}

	@Test
	void everyControllerInErrorReachesTheDetails(@TempDir Path dir) throws Exception {
		DCTimeChkTest test = run(dir, "Domain Controller(s) Time::\nDate/Time DC1: 10:00 [ERROR]\n"
				+ "Date/Time DC2: 10:05 [ERROR]\n" + REST
				+ "Controller Services::\nsvc ok\nDNS Lookups for Local Machine::\ndns ok\n");
		assertEquals("Date/Time DC1: 10:00", test.htDD_DCTimeChkTest.get("DC1"), test.htDD_DCTimeChkTest.toString());
		assertEquals("Date/Time DC2: 10:05", test.htDD_DCTimeChkTest.get("DC2"));
	}
}
