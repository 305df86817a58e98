package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A maintenance period that reaches eg_maintenance.ini after the agent's start built its
 * maintenance info (as the manager helper's download writes it) holds the component's test back.
 */
public class EgMaintenanceInfoTest {

	@Test
	void periodAddedAfterStartIsHonoured(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path file = Files.createDirectories(dir.resolve("agent/config")).resolve("eg_maintenance.ini");
		Files.writeString(file, "");
		com.eg.EgMaintenanceInfo before = EgMainAgent.maintenancePeriod;
		EgMainAgent.maintenancePeriod = new com.eg.EgMaintenanceInfo("agent");
		try {
			GenericTest test = new GenericTest(new String[] {"-host", "127.0.0.1", "-port", "3306", "-rptName", "db1"});
			assertFalse(test.checkMaintenance());
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			long now = System.currentTimeMillis();
			Files.writeString(file, "[db1:3306]\npatching=" + format.format(new Date(now - 3600000)) + "-" + format.format(new Date(now + 3600000)) + "\n");
			file.toFile().setLastModified(now + 60000);
			assertTrue(test.checkMaintenance());
		} finally {
			EgMainAgent.maintenancePeriod = before;
		}
	}
}
