package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Off365MBoxUsageTest run from its main, a powershell on PATH printing the mailbox usage report. */
public class Off365MBoxUsageJobTest {

	@Test
	void theArchiveWarningQuotaIsInMegabytesLikeTheOtherSizes(@TempDir Path dir) throws Exception {
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "printf '%s\\n' MailboxUsageDetailReport"
				+ " 'Identity;DisplayName;ArchiveQuota;ArchiveUsed;ArchiveWarningQuota;IssueWarning;Used;ProhibitSendReceive'"
				+ " 'jo@example.com;Jo;104857600;52428800;94371840;false;20971520;false' ConnectionbyClientTypeDaily\n");
		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.Off365MBoxUsageTest", "-host", "127.0.0.1", "-port", "NULL",
				"-username", "jo", "-password", "pw");
		assertTrue(out.contains("DESCRIPTOR : jo@example.com\nMEASURES   : [100.0, 50.0, 90.0, 0.0, 20.0, 0.0]"), out);
	}

	/** The powershell on PATH records its arguments and its environment; the password is to be in the latter only. */
	@Test
	void thePasswordReachesPowershellButNotItsCommandLine(@TempDir Path dir) throws Exception {
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "printf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args.txt\"\n"
				+ "env > \"$(dirname \"$0\")/env.txt\"\n");
		HttpTestJobTest.runFromMain(dir, env, "unnamed.Off365MBoxUsageTest", "-host", "127.0.0.1", "-port", "NULL",
				"-username", "jo", "-password", "Secret42");
		assertFalse(Files.readString(dir.resolve("args.txt")).contains("Secret42"), Files.readString(dir.resolve("args.txt")));
		assertTrue(Files.readString(dir.resolve("env.txt")).contains("=Secret42\n"));
	}
}
