package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exc2013StoreTest_DD's active mailbox lines, uploaded from the table its test fills: a
 * lower-cased server name and "All Stores", each with one mailbox line.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class Exc2013StoreJobTest {

	private static List<String> upload(Path dir, String descriptor) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Exc2013StoreTest test = new Exc2013StoreTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-XChgExtensionShellPath", "exshell.psc1"});
		ArrayList server = new ArrayList();
		server.add("mbx01~!~Alice~!~-~!~guid1");
		test.ddHash.put("mbx01", server);
		test.ddHash.put("All Stores", new ArrayList(server));
		new Exc2013StoreTest_DD("Exc2013StoreTest").Act_mailbox_dd("Act_mailbox", "Active mailboxes", "127.0.0.1",
				"127.0.0.1", "NULL", "+", "+" + descriptor, "127.0.0.1", "01/01/2024 10:05:00", "1", test);
		Path data = dir.resolve("agent/data/Exc2013StoreTest_DD");
		return Files.exists(data) ? Files.readAllLines(data) : List.of();
	}

	@Test
	void aServerNameInCapitalsAndAllStoresGetTheirLines(@TempDir Path dir) throws Exception {
		assertEquals(1, upload(dir.resolve("capitals"), "MBX01").size());
		assertEquals(1, upload(dir.resolve("all"), "All Stores").size());
	}
}
