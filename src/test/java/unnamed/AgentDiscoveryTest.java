package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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
 * Agent discovery as the agent's start runs it past its licence check: the manager's discovery
 * specification names a PortDiscovery rule for a port the test listens on and one for a port
 * nothing listens on, and the discovery helper file a process rule for a process the test runs.
 * The listening port and the process are found and written to agent/logs/eg_agentdiscover.ini.
 */
public class AgentDiscoveryTest {

	@Test
	void discoveryFindsTheOpenPortAndTheRunningProcess(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.createDirectories(dir.resolve("agent/logs"));
		Files.createDirectories(dir.resolve("tmp"));
		ServerSocket open = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		ServerSocket closed = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		int closedPort = closed.getLocalPort();
		closed.close();
		Files.writeString(config.resolve("eg_nick.ini"), "[NICKNAME]\nNick=\n");
		Files.writeString(config.resolve("eg_tests.ini"), "[AGENT_SETTINGS]\nDiscTimeout=2000\n");
		Files.writeString(config.resolve("eg_services.ini"), "[DISCOVERY_SPECIFICATION]\nFormat:serverType=discoveryClass,-port portNo\n"
				+ "Open_server=PortDiscovery,-port " + open.getLocalPort() + "\nClosed_server=PortDiscovery,-port " + closedPort + "\n"
				+ "Sleep_app=PortDiscovery,-port NULL\n");
		Files.writeString(config.resolve("eg_DiscoveryHelper.ini"), "[NON_PORT_BASED_DISCOVERY]\nFormat:componentType=serverType,process,port\n"
				+ "Sleep_app=Linux_server,sleep 86399,NULL\n");
		Path managerDir = Files.createDirectories(dir.resolve("manager"));
		// the manager takes the discovery upload (200, no body)
		Files.createFile(managerDir.resolve("AgentDiscoverServlet"));
		ManagerStandIn manager = new ManagerStandIn(managerDir.toFile());
		Process sleep = new ProcessBuilder("sleep", "86399").start();
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence(String.valueOf(manager.start(0)));
			agent.syncFlag = Boolean.TRUE;
			((EgAgentCommon) agent).dateInfo = new EgDateInfo();
			// discovery leaves out 127.x addresses; "localhost" keeps every connection on 127.0.0.1
			EgMainAgent.ipAddresses = new String[] {"localhost"};
			AgentDiscovery discovery = new AgentDiscovery(agent);
			// as run() sets it from DiscoverBasedOnPriority=true
			discovery.discoverBasedOnPriority = false;
			discovery.startDiscover();

			IniFile found = new IniFile(new File(dir.toFile(), "agent/logs/eg_agentdiscover.ini").getPath());
			assertEquals("Open_server,localhost," + open.getLocalPort(), found.getValue("Open_server", "Open_server:localhost:" + open.getLocalPort()));
			assertNull(found.getValue("Closed_server", "Closed_server:localhost:" + closedPort));
			assertEquals("Sleep_app,localhost,NULL", found.getValue("Sleep_app", "Sleep_app:localhost:NULL"));
		} finally {
			sleep.destroy();
			open.close();
			EgMainAgent.me = null;
			manager.stop();
		}
	}
}
