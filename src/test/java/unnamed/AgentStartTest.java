package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * The agent started as the README says, with the install folder the repository ships, against the
 * manager stand-in: it asks for the time and its licence, and stops with its own licence message.
 */
public class AgentStartTest {

	@Test
	void agentStopsAtTheRefusedLicence(@TempDir Path dir) throws Exception {
		Path install = dir.resolve("install");
		try (Stream<Path> files = Files.walk(Path.of("install"))) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = install.resolve(Path.of("install").relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		File managerDir = Files.createDirectories(dir.resolve("manager")).toFile();
		ManagerStandIn manager = new ManagerStandIn(managerDir);
		int port = manager.start(0);
		try {
			String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
			ProcessBuilder agent = new ProcessBuilder(java,
					"--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED",
					"--add-exports", "java.base/sun.net.www.protocol.https=ALL-UNNAMED",
					"-cp", System.getProperty("java.class.path"), "unnamed.EgMainAgent",
					"-manager", "127.0.0.1", "-port", String.valueOf(port), "-dir", install.toString());
			agent.redirectErrorStream(true);
			agent.redirectOutput(dir.resolve("agent.out").toFile());
			Process process = agent.start();
			assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the agent did not stop");
			assertNotEquals(0, process.exitValue());

			String errorLog = Files.readString(install.resolve("agent/logs/error_log"));
			assertTrue(errorLog.contains("Incompatible product version! Please check your Product License..."), errorLog);
			String received = Files.readString(dir.resolve("manager/received.log"));
			assertTrue(received.contains("EgTimeServlet"), received);
			assertTrue(received.contains("EgLicenseServlet"), received);
		} finally {
			manager.stop();
		}
	}
}
