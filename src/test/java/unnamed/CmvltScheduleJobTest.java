package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CmvltScheduleTest with Commvault's qlogin and qlist answered by scripts in its installed
 * location, then its detailed diagnosis called as the test calls it for a measure.
 */
public class CmvltScheduleJobTest {

	@Test
	void eachBackupLineIsUploadedOnce(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path bin = Files.createDirectories(dir.resolve("commvault"));
		Files.writeString(bin.resolve("qlogin"), "#!/bin/sh\necho 'User logged in successfully.'\n");
		Files.writeString(bin.resolve("qlogout"), "#!/bin/sh\n");
		Files.writeString(bin.resolve("qlist"), "#!/bin/sh\n[ \"$1\" = schedule ] && printf 'TIME BACKUP RESTORE ADMIN\\n----\\n"
				+ "2024-01-01 10:00 4 1 2\\n2024-01-01 11:00 3 0 1\\n'\nexit 0\n");
		for (String name : new String[] {"qlogin", "qlogout", "qlist"}) {
			bin.resolve(name).toFile().setExecutable(true);
		}
		CmvltScheduleTest test = new CmvltScheduleTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-commvault_id", "admin", "-commvault_password", "secret", "-base_installed_location", bin.toString()});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals("[7.0, 1.0, 3.0]", String.valueOf(test.measures));

		new CmvltScheduleTest_DD("CmvltScheduleTest").Backup_jobs_dd("Backup_jobs", "Backup jobs", "127.0.0.1",
				"127.0.0.1", "NULL", "+", "-", "127.0.0.1", "01/01/2024 10:05:00", "1", test);
		List<String> lines = Files.readAllLines(dir.resolve("agent/data/CmvltScheduleTest_DD"));
		assertEquals(2, lines.size(), String.join("\n", lines));
	}
}
