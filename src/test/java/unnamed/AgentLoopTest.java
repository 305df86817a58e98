package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * The agent's own loop (EgMainAgent.run) against the manager stand-in serving the shipped
 * install/manager: it fetches the manager's files, starts a tester for each test of eg_agents.ini
 * that eg_thresholds.ini knows, and their measures reach the stand-in's upload. The start stops at
 * the refused licence, so the test sets up, as TesterUploadTest does, what EgMainAgent's main and
 * constructor set up before and after validateAgent, and takes validateAgent's success path.
 */
public class AgentLoopTest {

	private static void setPrivate(EgMainAgent agent, String name, Object value) throws Exception {
		Field field = EgMainAgent.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(agent, value);
	}

	@Test
	void loopStartsTheTestersOfTheManagersListAndUploadsTheirMeasures(@TempDir Path dir) throws Exception {
		File install = dir.resolve("install").toFile();
		FileUtils.copyDirectory(new File("install"), install);
		File managerDir = new File(install, "manager");
		com.eg.EgInstallInfo.setInstallDir(install.toString());
		ManagerStandIn manager = new ManagerStandIn(managerDir);
		String port = String.valueOf(manager.start(0));
		ThreadGroup threads = new ThreadGroup("agent");
		try {
			EgMainAgent.defaultMaxSleep = 15 * EgConfigInfo.msecPerMin;
			EgMainAgent.ip_sep = com.eg.EgInstallInfo.ipV6Sep;
			EgMainAgent.ipV6Identifier = com.eg.EgInstallInfo.ipV6Identifier;
			EgMainAgent agent = TesterUploadTest.agentPastLicence(port);
			agent.local = "agent";
			agent.remote = "manager";
			agent.entity = "EgMainAgent";
			setPrivate(agent, "whoami", "agent");
			setPrivate(agent, "speriod", agent.configInfo.retryPeriod);
			setPrivate(agent, "lperiod", agent.configInfo.agentUpdatePeriod);
			agent.syncFlag = Boolean.TRUE;
			((EgAgentCommon)agent).dateInfo = new EgDateInfo();
			agent.group = new ThreadGroup(threads, "EgTests");
			agent.hostName = agent.getHostName();
			agent.currentTestNames = new ArrayList();
			agent.testerForTest = new Hashtable();
			agent.filesToUpdate = new ArrayList();
			agent.timer = new EgAgentTimer(agent);
			agent.osType = agent.timer.getOSName();
			agent.helper = AgentClusterHelper.getInstance();
			EgMainAgent.ipAddresses = EgAgentCommon.getIpAddressesOfHost();
			EgMainAgent.ipStr = EgMainAgent.ipV6Identifier + String.join(EgMainAgent.ip_sep, EgMainAgent.ipAddresses) + EgMainAgent.ip_sep + agent.hostName;
			agent.configFile = new String[] {EgConfigInfo.egAgentConfigFile, EgConfigInfo.egTopologyConfigFile};
			agent.configUpdateTime = new long[2];
			agent.filesToUpdate.add(agent.configFile[1]);
			agent.filesToUpdate.add(agent.configFile[0]);
			// validateAgent's success path: the licence was checked now
			agent.lastConnectionTime = System.currentTimeMillis();
			agent.sleepPeriod = EgConfigInfo.initialSleepPeriod;
			EgMainAgent.mgrUpload = new EgMgrUpload(agent);
			UploadAgentInfo info = new UploadAgentInfo(agent);
			setPrivate(agent, "uploadAgentInfo", info);
			info.upload();
			setPrivate(agent, "egAgentTempConfigFile", File.createTempFile("Eg_", ".ini", new File(EgConfigInfo.tmpDir)).getAbsolutePath());
			new Thread(threads, agent, "EgMainAgent").start();

			File data = new File(install, "agent/data/SysMemoryTest");
			File received = new File(managerDir, "received.log");
			String log = "";
			boolean nudged = false;
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end && !log.contains("\nupload\tSysMemoryTest\t")) {
				Thread.sleep(250);
				if (!nudged && data.exists()) {
					// With no test known yet the uploader's first wait is two minutes: cut it short.
					EgMainAgent.mgrUpload.interrupt();
					nudged = true;
				}
				log = received.exists() ? Files.readString(received.toPath()) : "";
			}
			assertTrue(log.contains("File=/manager/config/eg_agents.ini"), log);
			assertTrue(agent.testerForTest.containsKey("SysMemoryTest") && agent.testerForTest.containsKey("InodeTest"), agent.testerForTest.toString());
			assertTrue(log.contains("\nupload\tSysMemoryTest\tSysMemoryTest\t127.0.0.1\t"), log);
		} finally {
			// The agent's threads run until it ends; this run ends with the test.
			threads.stop();
			if (EgMainAgent.mgrUpload != null) {
				EgMainAgent.mgrUpload.stop();
			}
			EgMainAgent.mgrUpload = null;
			EgMainAgent.me = null;
			manager.stop();
		}
	}
}
