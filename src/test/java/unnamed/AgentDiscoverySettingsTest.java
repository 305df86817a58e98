package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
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
			EgMainAgent agent = agentOf(manager);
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

	/**
	 * The discovery thread as the agent starts it: each pass downloads the manager's
	 * eg_DiscoveryHelper.ini (the shipped one, with discovery switched on). Its UpdatedTime differs
	 * from the thread's first value, so the first pass discovers; the next passes wait, and a new
	 * UpdatedTime on the manager makes a later pass discover again. The thread's waits end early
	 * when startWork is set, as another thread of the agent ends them.
	 */
	@Test
	void discoveryRunsAgainWhenTheManagerChangesUpdatedTime(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("tmp"));
		Files.createDirectories(dir.resolve("agent/config"));
		Files.createDirectories(dir.resolve("agent/logs"));
		Path config = Files.createDirectories(dir.resolve("manager/config"));
		Files.copy(Path.of("install/manager/config/eg_tests.ini"), config.resolve("eg_tests.ini"));
		Path helper = config.resolve("eg_DiscoveryHelper.ini");
		Files.writeString(helper, Files.readString(Path.of("install/manager/config/eg_DiscoveryHelper.ini"))
				.replace("AgentDiscoveryEnabled=false", "AgentDiscoveryEnabled=true"));
		ServerSocket first = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		ServerSocket second = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		int secondPort = second.getLocalPort();
		second.close();
		// allowDuplicates=true: every type found is reported, not only those of a priority list
		Files.writeString(config.resolve("eg_services.ini"), "[DISCOVERY_SPECIFICATION]\nFormat:serverType=discoveryClass,-port portNo\n"
				+ "First_server=PortDiscovery,-port " + first.getLocalPort() + "\nSecond_server=PortDiscovery,-port " + secondPort + "\n"
				+ "[DISCOVERY_SETTINGS]\nallowDuplicates=true\n");
		Files.createFile(dir.resolve("manager/AgentDiscoverServlet"));
		ManagerStandIn manager = new ManagerStandIn(dir.resolve("manager").toFile());
		java.lang.reflect.Field lastDownload = AgentDiscovery.class.getDeclaredField("l_lastDownLoadTime");
		lastDownload.setAccessible(true);
		AgentDiscovery discovery = null;
		Thread waker = null;
		try {
			EgMainAgent agent = agentOf(manager);
			// discovery leaves out 127.x addresses; "localhost" keeps every connection on 127.0.0.1
			EgMainAgent.ipAddresses = new String[] {"localhost"};
			EgMainAgent.maxSleep = 100;
			lastDownload.setLong(null, 0);
			discovery = new AgentDiscovery(agent);
			final AgentDiscovery thread = discovery;
			waker = new Thread(() -> {
				while (!Thread.currentThread().isInterrupted()) {
					thread.startWork = true;
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			waker.start();
			discovery.start();

			// what discovery finds goes to the manager's AgentDiscoverServlet
			File received = dir.resolve("manager/received.log").toFile();
			// the list starts with the host's nick names and addresses
			String firstFound = "], [localhost], First_server, localhost, " + first.getLocalPort() + "]";
			String secondFound = "], [localhost], First_server, localhost, " + first.getLocalPort() + ", Second_server, localhost, " + secondPort + "]";
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && !(received.exists() && Files.readString(received.toPath()).contains(firstFound))) {
				Thread.sleep(100);
			}
			assertTrue(Files.readString(received.toPath()).contains(firstFound), "the first pass discovers");

			second = new ServerSocket(secondPort, 5, InetAddress.getByName("127.0.0.1"));
			Thread.sleep(1000);
			assertTrue(discovery.isAlive(), "the thread goes on past its second pass");
			assertFalse(Files.readString(received.toPath()).contains(secondFound), "an unchanged UpdatedTime starts no discovery");
			Files.writeString(helper, Files.readString(helper).replace("UpdatedTime=1", "UpdatedTime=2"));
			end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && !Files.readString(received.toPath()).contains(secondFound)) {
				Thread.sleep(100);
			}
			assertTrue(Files.readString(received.toPath()).contains(secondFound), "a new UpdatedTime starts discovery again");
		} finally {
			// a pass that finds no AgentReDiscoverPeriod ends the thread
			Files.deleteIfExists(dir.resolve("agent/config/eg_agentTests.ini"));
			if (discovery != null) {
				discovery.join(10000);
			}
			// The APM threads that the discovery thread starts run as long as the agent. They end with
			// this case, before a later pass writes eg_apmdiscovery.ini into another case's install folder.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof EgAPMBTMDiscovery || t instanceof ApmDiscoveryContributor) {
					t.stop();
				}
			}
			if (waker != null) {
				waker.interrupt();
			}
			EgMainAgent.maxSleep = 15 * EgConfigInfo.msecPerMin;
			lastDownload.setLong(null, 0);
			first.close();
			second.close();
			EgMainAgent.me = null;
			manager.stop();
		}
	}

	/** An upload the manager answers with an error is not counted as sent, so its results are kept for the next pass. */
	@Test
	void anUploadTheManagerRefusesIsNotCountedAsSent(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("tmp"));
		Files.createDirectories(dir.resolve("agent/config"));
		Path config = Files.createDirectories(dir.resolve("manager/config"));
		Files.copy(Path.of("install/manager/config/eg_tests.ini"), config.resolve("eg_tests.ini"));
		Files.copy(Path.of("install/manager/config/eg_services.ini"), config.resolve("eg_services.ini"));
		// no manager/AgentDiscoverServlet: the stand-in answers the upload 404
		ManagerStandIn manager = new ManagerStandIn(dir.resolve("manager").toFile());
		java.lang.reflect.Field lastDownload = AgentDiscovery.class.getDeclaredField("l_lastDownLoadTime");
		lastDownload.setAccessible(true);
		try {
			EgMainAgent agent = agentOf(manager);
			lastDownload.setLong(null, 0);
			AgentDiscovery discovery = new AgentDiscovery(agent);
			java.lang.reflect.Method upload = AgentDiscovery.class.getDeclaredMethod("uploadAgentDiscoveryData");
			upload.setAccessible(true);
			assertEquals(404, upload.invoke(discovery));
			assertFalse(discovery.isSuccessfullSent);
		} finally {
			lastDownload.setLong(null, 0);
			EgMainAgent.me = null;
			manager.stop();
		}
	}

	/** The agent past its licence check, with the manager's and its own copies of the settings files. */
	static EgMainAgent agentOf(ManagerStandIn manager) throws Exception {
		EgMainAgent agent = TesterUploadTest.agentPastLicence(String.valueOf(manager.start(0)));
		agent.local = "agent";
		agent.remote = "manager";
		agent.configFile = new String[0];
		agent.syncFlag = Boolean.TRUE;
		((EgAgentCommon) agent).dateInfo = new EgDateInfo();
		return agent;
	}
}
