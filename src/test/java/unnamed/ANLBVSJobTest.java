package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** ANLBVSTest logging in over SSH (SshTestServer) to a load balancer with home as user.home. */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class ANLBVSJobTest {

	@TempDir
	Path home;
	private String userHome;

	@BeforeEach
	void useHome() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		Files.createDirectories(home.resolve("agent/logs"));
		com.eg.EgInstallInfo.setInstallDir(home.toString());
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	void logsInToAHostNotYetListed() throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			assertEquals(List.of("secret"), ANLBComStatJobTest.passwordsHandedOver(server, probe(server), home.resolve("agent/logs")));
		}
	}

	@Test
	void handsNoPasswordToAHostShowingAnotherKeyThanListed() throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(home, true);
			assertEquals(List.of(), ANLBComStatJobTest.passwordsHandedOver(server, probe(server), home.resolve("agent/logs")));
		}
	}

	private static ANLBVSTest probe(SshTestServer server) {
		return new ANLBVSTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-ssh_userName", "admin",
				"-ssh_password", "secret", "-ssh_enable_Password", "None", "-ssh_port", String.valueOf(server.port())});
	}
}
