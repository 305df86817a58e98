package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EgDb2Perfmonitor run from its main (port, instance) as EgDb2Test starts it: the instance
 * snapshot that "db2cmd ... egdb2instance" leaves in agent/config/db2PORT.ist is turned into the
 * counters of agent/config/db2PORT.dat.
 */
public class Db2PerfmonJobTest {

	@Test
	void countersAfterAnEmptyValueAreKept(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		new com.eg.EgConfigInfo("agent");
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("db250000.ist"), String.join("\n",
				"",
				"            Database Manager Snapshot",
				"",
				"Node type                                      = Enterprise Server Edition with local and remote clients",
				"Instance name                                  = DB2",
				"Private Sort heap allocated                    = 0",
				"Post threshold sorts                           = 4",
				"Last reset timestamp                           = ",
				"Snapshot timestamp                             = 03/01/2026 11:00:00.000000",
				"Remote connections to db manager               = 3",
				"Local connections                              = 5",
				""));

		EgDb2Perfmonitor.main(new String[] {"50000", "DB2"});

		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(config.resolve("db250000.dat").toFile())) {
			p.load(in);
		}
		assertEquals("DB2", p.getProperty("instanceName"));
		assertEquals("4", p.getProperty("Postthresholdsorts"));
		assertEquals("3", p.getProperty("Remoteconnectionstodbmanager"), p.toString());
		assertEquals("5", p.getProperty("Localconnections"), p.toString());
	}
}
