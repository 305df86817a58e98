package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
