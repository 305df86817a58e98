package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;

import manager.ManagerStandIn;

/**
 * At the agent's start AgentDiscovery downloads eg_tests.ini and eg_services.ini from the manager
 * (the stand-in answers each with the file the agent names, here the ones install/manager ships)
 * and copies their discovery settings into eg_agentTests.ini, whose rediscovery period keeps
 * discovery on its schedule.
 */
public class AgentDiscoverySettingsTest {

	@Test
	void discoveryTakesTheSettingsTheManagerServes(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("tmp"));
		Files.createDirectories(dir.resolve("agent/config"));
		Path config = Files.createDirectories(dir.resolve("manager/config"));
		Files.copy(Path.of("install/manager/config/eg_tests.ini"), config.resolve("eg_tests.ini"));
		Files.copy(Path.of("install/manager/config/eg_services.ini"), config.resolve("eg_services.ini"));
		ManagerStandIn manager = new ManagerStandIn(dir.resolve("manager").toFile());
		// as in a fresh agent process: no download in the last three minutes (a static of AgentDiscovery)
		java.lang.reflect.Field lastDownload = AgentDiscovery.class.getDeclaredField("l_lastDownLoadTime");
		lastDownload.setAccessible(true);
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence(String.valueOf(manager.start(0)));
			agent.local = "agent";
			agent.remote = "manager";
			agent.configFile = new String[0];
			agent.syncFlag = Boolean.TRUE;
			((EgAgentCommon) agent).dateInfo = new EgDateInfo();
			lastDownload.setLong(null, 0);
			new AgentDiscovery(agent);
			IniFile agentTests = new IniFile(dir + "/agent/config/eg_agentTests.ini");
			assertEquals("60", agentTests.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod"));
			assertEquals("13700", agentTests.getValue("AGENT_SOCKET_SETTINGS", "AgentServerSocketPortNo"));
		} finally {
			lastDownload.setLong(null, 0);
			EgMainAgent.me = null;
			manager.stop();
		}
	}
}
