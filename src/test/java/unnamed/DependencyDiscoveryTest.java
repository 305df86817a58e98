package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;

import manager.ManagerStandIn;

/**
 * Dependency discovery as the agent runs it: this host holds an established TCP connection to a
 * local listener, the agent's netstat thread records it, and a [DEPENDENCY_DISCOVERY] rule of the
 * discovery helper file names the component at that port as one that a server type found on this
 * host (by PortDiscovery) depends on. It is written, at the connection's address, to
 * agent/logs/eg_agentdiscover.ini.
 */
public class DependencyDiscoveryTest {

	@Test
	void aConnectionToTheRulesPortIsDiscoveredAsADependentComponent(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.createDirectories(dir.resolve("agent/logs"));
		Files.createDirectories(dir.resolve("tmp"));
		InetAddress local = InetAddress.getByName("127.0.0.1");
		ServerSocket app = new ServerSocket(0, 5, local);
		ServerSocket db = new ServerSocket(0, 5, local);
		Socket client = new Socket(local, db.getLocalPort());
		Socket accepted = db.accept();
		Files.writeString(config.resolve("eg_nick.ini"), "[NICKNAME]\nNick=\n");
		// the manager serves the settings; the agent copies their discovery part into eg_agentTests.ini
		Path served = Files.createDirectories(dir.resolve("manager/config"));
		Files.writeString(served.resolve("eg_tests.ini"), "[AGENT_SETTINGS]\nDiscTimeout=2000\nDependencyDiscovery=true\n");
		Files.writeString(served.resolve("eg_services.ini"), "[DISCOVERY_SPECIFICATION]\nFormat:serverType=discoveryClass,-port portNo\n"
				+ "App_server=PortDiscovery,-port " + app.getLocalPort() + "\nDep_db=PortDiscovery,-port NULL\n");
		Files.writeString(config.resolve("eg_DiscoveryHelper.ini"), "[DEPENDENCY_DISCOVERY]\nFormat:componentType=serverType,port\n"
				+ "Dep_db=App_server," + db.getLocalPort() + "\n");
		// the manager takes the discovery upload (200, no body)
		Files.createFile(dir.resolve("manager/AgentDiscoverServlet"));
		ManagerStandIn manager = new ManagerStandIn(dir.resolve("manager").toFile());
		// as in a fresh agent process: no download in the last three minutes (a static of AgentDiscovery)
		Field lastDownload = AgentDiscovery.class.getDeclaredField("l_lastDownLoadTime");
		lastDownload.setAccessible(true);
		try {
			lastDownload.setLong(null, 0);
			EgMainAgent agent = AgentDiscoverySettingsTest.agentOf(manager);
			// discovery leaves out 127.x addresses; "localhost" keeps every connection on 127.0.0.1
			EgMainAgent.ipAddresses = new String[] {"localhost"};
			// the netstat thread's hourly pass
			new EgNetStatDependencyThread(agent).readConnections();
			AgentDiscovery discovery = new AgentDiscovery(agent);
			// as run() reads them, DependencyDiscovery=true among them
			Method settings = AgentDiscovery.class.getDeclaredMethod("getDiscoverySettings");
			settings.setAccessible(true);
			settings.invoke(discovery);
			discovery.discoverBasedOnPriority = false;
			discovery.startDiscover();

			IniFile found = new IniFile(new File(dir.toFile(), "agent/logs/eg_agentdiscover.ini").getPath());
			assertEquals("Dep_db,127.0.0.1," + db.getLocalPort(), found.getValue("Dep_db", "Dep_db:127.0.0.1:" + db.getLocalPort()));
		} finally {
			lastDownload.setLong(null, 0);
			EgNetStatDependencyThread.dependencies = new Hashtable();
			accepted.close();
			client.close();
			db.close();
			app.close();
			EgMainAgent.me = null;
			manager.stop();
		}
	}
}
