package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMV7000CPUTest downloading a statistics dump by scp from the storage system on 127.0.0.1, as
 * its collection does once the dump is known: a host not listed in ~/.ssh/known_hosts is logged in
 * to and the dump copied into the dump folder, a host listed there with another key is handed no
 * password.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class IBMV7000CPUJobTest {

	static final String DUMP = "Nn_stats_78N0_160101_120000";

	/** Downloads the dump from server with a home and install folder dir; whether it was downloaded. */
	static boolean download(SshTestServer server, Path dir) throws Exception {
		SshTestServer.useHome(dir);
		Files.createDirectories(dir.resolve("tmp/V7000DumpFiles/ibm"));
		IBMV7000CPUTest test = new IBMV7000CPUTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.port()),
				"-rptName", "ibm", "-aluser", "admin", "-alpassword", EgCrypt.encrypt("secret")});
		test.egPrint = false;
		return test.jSchExecCommand("/dumps/iostats/" + DUMP);
	}

	@Test
	void aHostNotListedInKnownHostsIsLoggedInToAndTheDumpCopied(@TempDir Path dir) throws Exception {
		// scp's answer: the file's mode, size and name, its bytes, then a zero byte for success
		try (SshTestServer server = new SshTestServer(Map.of("scp -f /dumps/iostats/" + DUMP, "C0644 3 " + DUMP + "\nabc\0"))) {
			assertTrue(download(server, dir));
			assertEquals(List.of("secret"), server.passwords);
			assertEquals("abc", Files.readString(dir.resolve("tmp/V7000DumpFiles/ibm/" + DUMP)));
		}
	}

	@Test
	void aHostListedWithAnotherKeyIsHandedNoPassword(@TempDir Path dir) throws Exception {
		try (SshTestServer server = new SshTestServer(Map.of())) {
			server.knownHosts(dir, true);
			boolean downloaded = download(server, dir);
			assertEquals(List.of(), server.passwords);
			assertFalse(downloaded);
		}
	}
}
