package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OpenVPNUserStTest run from its main (which polls until killed), a sudo on PATH printing VPNStatus. */
public class OpenVPNUserStJobTest {

	@Test
	void aServerBlockWithoutATitleEndsTheSplit(@TempDir Path dir) throws Exception {
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "sudo", "echo '{\"openvpn_0\": {\"client_list\": [],"
				+ " \"client_list_header\": [], \"routing_table\": [], \"routing_table_header\": [], \"title\": \"OpenVPN 2.4\"},"
				+ " \"openvpn_1\": {\"client_list\": [], \"client_list_header\": [], \"routing_table\": [], \"routing_table_header\": []}}'\n");
		ProcessBuilder run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-DegurkhaInstallDir=" + dir, "unnamed.OpenVPNUserStTest", "-host", "127.0.0.1", "-port", "NULL");
		run.environment().put("CLASSPATH", System.getProperty("java.class.path"));
		run.environment().putAll(env);
		run.redirectErrorStream(true).redirectOutput(dir.resolve("test.out").toFile());
		Process process = run.start();
		try {
			String out = "";
			for (int i = 0; i < 300 && !out.contains("resultList :"); i++) {
				Thread.sleep(200);
				out = Files.readString(dir.resolve("test.out"));
			}
			assertTrue(out.contains("resultList :[openvpn_0"), out);
		} finally {
			process.destroyForcibly();
		}
	}
}
