package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * DellSSMemoryTest logging in over SSH to a switch on 127.0.0.1 and reading its memory from
 * "show memory": a host not listed in ~/.ssh/known_hosts is logged in to, a host listed there with
 * another key is handed no password.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class DellSSMemoryJobTest {

	private String home;

	@BeforeEach
	void keepHome() {
		home = System.getProperty("user.home");
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", home);
	}

	/**
	 * Gives server a shell, as a switch's CLI: it takes the lines typed into it up to "exit", then
	 * prints output and ends. Returns the lines typed, blank ones left out.
	 */
	static List<String> shell(SshTestServer server, String output) throws Exception {
		List<String> typed = new CopyOnWriteArrayList<>();
		java.lang.reflect.Field field = SshTestServer.class.getDeclaredField("server");
		field.setAccessible(true);
		((SshServer) field.get(server)).setShellFactory(channel -> new AbstractCommandSupport("shell", null) {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(getInputStream(), UTF_8));
					for (String line; (line = in.readLine()) != null && !line.trim().equals("exit");)
						if (!line.trim().isEmpty())
							typed.add(line.trim());
					getOutputStream().write(output.getBytes(UTF_8));
					getOutputStream().flush();
					onExit(0);
				} catch (IOException e) {
					onExit(1, e.getMessage());
				}
			}
		});
		return typed;
	}

	/** Polls the switch on server once with a home folder dir; the measures per unit. */
	static Hashtable poll(SshTestServer server, Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		dir.resolve("agent/logs").toFile().mkdirs();
		System.setProperty("user.home", dir.toString());
		DellSSMemoryTest test = new DellSSMemoryTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "dellss",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port())});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test.descMeasures;
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsMemoryRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = shell(server, "Statistics On Unit 1 Processor\n"
					+ "Total(b)  Used(b)  Free(b)  Lowest(b)  Largest(b)\n"
					+ "2147483648  1073741824  1073741824  1000000000  1000000000\n");
			Hashtable measures = poll(server, dir);
			assertEquals(List.of("secret"), server.passwords);
			assertEquals(List.of("terminal length 0", "show memory"), typed);
			// total, used and free MB, percent used
			assertEquals(Arrays.asList(2048.0, 1024.0, 1024.0, 50.0), measures.get("Unit-1"), measures.toString());
		}
	}

	@Test
	void aHostListedWithAnotherKeyIsHandedNoPassword(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(dir, true);
			shell(server, "");
			poll(server, dir);
			assertEquals(List.of(), server.passwords);
		}
	}
}
