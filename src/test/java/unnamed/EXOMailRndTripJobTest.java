package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EXOMailRndTripTest run in a JVM of its own with a powershell.exe of the test's own on PATH that
 * prints what the round trip script prints for a run where one message failed to send and the
 * failure came with no message text.
 */
public class EXOMailRndTripJobTest {

	/** The test as the agent runs it: built from its arguments, one computeMeasures, measures printed. */
	public static class Run {
		public static void main(String[] args) {
			EXOMailRndTripTest test = new EXOMailRndTripTest(args);
			test.egPrint = true;
			test.computeMeasures(new Hashtable());
		}
	}

	@Test
	void aFailedMessageWithoutTextStillGivesTheMeasures(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("trip.txt"), "Send Mail~1~1~2\nReceive Mail~1~1~-5~-5~-5\nSending Failed Msg#\n");
		Path ps = dir.resolve("powershell.exe");
		Files.writeString(ps, "#!/bin/sh\ncat \"$(dirname \"$0\")/trip.txt\"\n");
		ps.toFile().setExecutable(true);
		String out = HttpTestJobTest.runFromMain(dir, Map.of("PATH", dir + ":" + System.getenv("PATH")),
				"unnamed.EXOMailRndTripJobTest$Run", "-host", "127.0.0.1", "-port", "NULL", "-O365_User_Name", "admin@contoso.com",
				"-O365_Password", "secret", "-Mailbox_User", "none", "-Mailbox_Password", "none", "-number_of_messages", "1",
				"-Proxy_Host", "none", "-Proxy_Port", "none", "-Domain_User_Name", "none", "-Domain_Password", "none",
				"-Domain_Name", "none");
		// the first run reports its row, all -5 until a second run has a previous send to compare
		assertTrue(out.contains("MEASURES : [-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0]"), out);
	}
}
