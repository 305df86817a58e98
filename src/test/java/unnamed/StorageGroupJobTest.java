package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * StorageGroupTest run from its main, with a powershell of the test's own on PATH that lists one
 * connected mailbox of an Exchange server without storage groups, as Get-MailboxStatistics |
 * Format-List prints it: the mailbox is grouped under its database and is not disconnected.
 */
public class StorageGroupJobTest {

	@Test
	void blankStorageGroupAndDisconnectDateAreEmpty(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("mailboxes.txt"), "StorageGroupName     :\nServerName           : EXCH1\n"
				+ "DatabaseName         : DB01\nDisplayName          : Alice\nDisconnectDate       :\n"
				+ "DeletedItemCount     : 2\nTotalDeletedItemSize : 1 MB (1,048,576 bytes)\nItemCount            : 10\n"
				+ "TotalItemSize        : 5 MB (5,242,880 bytes)\nStorageLimitStatus   : BelowLimit\n"
				+ "LastLogonTime        : 1/2/2010 10:15:00\nLastLogoffTime       : 1/2/2010 11:15:00\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/mailboxes.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env,
				"unnamed.StorageGroupTest", "-host", "127.0.0.1", "-XChgExtensionShellPath", "exshell.psc1");
		// disconnected, warning, prohibit send, items, size MB, deleted items, deleted size MB
		assertTrue(out.contains("DESCRIPTOR : DB01\nMEASURES   : [0.0, 0.0, 0.0, 10.0, 5.0, 2.0, 1.0]"), out);
	}
}
