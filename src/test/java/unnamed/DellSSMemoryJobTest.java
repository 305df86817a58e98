package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * DellSSMemoryTest logging in over SSH to a switch on 127.0.0.1 and reading its memory from
 * "show memory": a host not listed in ~/.ssh/known_hosts is logged in to, a host listed there with
 * another key is handed no password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class DellSSMemoryJobTest {

	/** Polls the switch on server once with a home folder dir; the measures per unit. */
	static Hashtable poll(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		DellSSMemoryTest test = new DellSSMemoryTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "dellss",
				"-ssh_userName", "admin", "-ssh_password", "secret", "-ssh_Port", String.valueOf(server.port())});
		return JbJPAJobTest.poll(test);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndItsMemoryRead(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			List<String> typed = server.shell("Statistics On Unit 1 Processor\n"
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
			server.shell("");
			poll(server, dir);
			assertEquals(List.of(), server.passwords);
		}
	}
}
