package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * EgCheckAgent run when the counters the agent's start wrote say the upgrade is due: it fetches
 * the package the manager stand-in serves from UpgradeServlet and hands it to the installer,
 * which unpacks it into the install folder, restarts the agent through its bin scripts and records
 * the package as the last one upgraded.
 */
public class EgCheckAgentTest {

	@Test
	void dueUpgradeFetchesAndInstallsThePackage(@TempDir Path dir) throws Exception {
		upgrade(dir, true);
		assertTrue(Files.readString(dir.resolve("agent/logs/autoupgrade.log")).contains("Installation successful"));
	}

	/**
	 * When the counters say the agent's startup info has not reached the manager yet, the auto
	 * upgrade first uploads it to the stand-in's AgentInfoServlet and, once that is answered, goes
	 * on to fetch and install the package.
	 */
	@Test
	void anUploadedStartupInfoLetsTheDueUpgradeGoOn(@TempDir Path dir) throws Exception {
		Path managerDir = upgrade(dir, false);
		assertTrue(Files.readAllLines(managerDir.resolve("received.log")).contains("AgentInfoServlet\tAgentStartup"));
	}

	/** Runs EgCheckAgent with the upgrade due, checks the package was installed; the manager's folder. */
	private static Path upgrade(Path dir, boolean agentInfoUploaded) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.createDirectories(dir.resolve("agent/logs"));
		Path managerDir = Files.createDirectories(dir.resolve("manager"));
		Files.write(managerDir.resolve("AgentInfoServlet"), new byte[0]);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write("eg_upgrade.zip$".getBytes());
		ZipOutputStream zip = new ZipOutputStream(reply);
		zip.putNextEntry(new ZipEntry("tmp/upgraded.txt"));
		zip.write("upgraded".getBytes());
		zip.close();
		Files.write(managerDir.resolve("UpgradeServlet"), reply.toByteArray());
		// the installer restarts the agent through bin/stop_agent and bin/start_agent: here they start nothing
		Path bin = Files.createDirectories(dir.resolve("bin"));
		for (String script : new String[] {"stop_agent", "start_agent"}) {
			Files.writeString(bin.resolve(script), "#!/bin/sh\nexit 0\n");
			bin.resolve(script).toFile().setExecutable(true);
		}
		ManagerStandIn manager = new ManagerStandIn(managerDir.toFile());
		try {
			Files.writeString(config.resolve("eg_counter.ini"), "AgentID=127.0.0.1\nAgentOS=Linux\nURLString=http\\://127.0.0.1\\:"
					+ manager.start(0) + "/final/servlet/\nEgInstallDir=" + dir + "\nAgentInfoUploaded=" + agentInfoUploaded
					+ "\nUpgradeCounter=0\nStartUpgradeProcessAt=1\n");
			EgCheckAgent.main(new String[0]);
			assertEquals("upgraded", Files.readString(dir.resolve("tmp/upgraded.txt")));
			assertEquals("eg_upgrade.zip", EgCheckAgent.loadEgCounterIniFile().getProperty("LastUpgradedPackage"));
		} finally {
			manager.stop();
		}
		return managerDir;
	}
}
