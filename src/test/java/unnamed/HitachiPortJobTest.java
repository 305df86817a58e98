package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * HitachiPortTest with its EgHitachiSanHelper on this (Unix) machine: the helper writes its
 * wrapper script into the install's lib folder and runs it; the wrapper runs the storage
 * navigator's eGAMS1.sh (here a stand-in in the client folder that writes a performance file with
 * one port row), whose file the test reports.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HitachiPortJobTest {

	@Test
	void thePortRowOfTheCollectedFileIsReported(@TempDir Path dir) throws Exception {
		Path install = dir.resolve("install");
		Files.createDirectories(install.resolve("lib"));
		Files.createDirectories(install.resolve("tmp"));
		com.eg.EgInstallInfo.setInstallDir(install.toString());
		Path client = Files.createDirectories(dir.resolve("snm"));
		Path ams = client.resolve("eGAMS1.sh");
		Files.writeString(ams, "#!/bin/sh\nmkdir -p $3\ncat > $3/pfm00001.txt <<END\n---- Port Information ----\n"
				+ "CTL Port IO Rate(IOPS) Read Rate(IOPS) Write Rate(IOPS) Read Hit(%) Write Hit(%) Trans. Rate(MB/S) Read Trans. Rate(MB/S) Write Trans. Rate(MB/S)\n"
				+ "0 0A 10 6 4 50 60 1.5 1.0 0.5\nEND\n");
		Files.setPosixFilePermissions(ams, PosixFilePermissions.fromString("rwxr-xr-x"));
		HitachiPortTest test = new HitachiPortTest(new String[] {"-host", "127.0.0.1", "-port", "0", "-rptName", "ams1",
				"-unitname", "ams1", "-mctype", "port", "-SNClientLocation", client.toString()});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(10.0, 6.0, 4.0, 50.0, 60.0, 1.5, 1.0, 0.5), test.descMeasures.get("CTL0_Port0A"),
				test.descMeasures.toString());
	}

	@Test
	void aClientLocationWithBackslashesDoesNotHangTheStart(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new HitachiPortTest(new String[] {"-host", "127.0.0.1",
				"-port", "0", "-rptName", "ams1", "-unitname", "ams1", "-SNClientLocation", "C:\\Program Files\\SNM"}));
	}
}
