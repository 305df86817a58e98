package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EXOMailRndTripTest run in a JVM of its own with a powershell.exe of the test's own on PATH that
 * prints what the round trip script prints for a run where one message failed to send and the
 * failure came with no message text.
 */
public class EXOMailRndTripJobTest {

	/** The test class named first, as the agent runs it: built from the other arguments, one computeMeasures, measures printed. */
	public static class Run {
		public static void main(String[] args) throws Exception {
			GenericTest test = (GenericTest)Class.forName(args[0]).getConstructor(String[].class)
					.newInstance((Object)Arrays.copyOfRange(args, 1, args.length));
			test.egPrint = true;
			test.computeMeasures(new Hashtable());
		}
	}

	/**
	 * The output of the Office 365 test class run by Run in a JVM of its own for admin@contoso.com,
	 * with no proxy or domain and the other args, and a powershell.exe in dir, on PATH, that runs
	 * the sh script.
	 */
	static String run(Path dir, String script, String test, String... args) throws Exception {
		List<String> all = new ArrayList<>(List.of(test, "-host", "127.0.0.1", "-port", "NULL", "-O365_User_Name",
				"admin@contoso.com", "-O365_Password", "secret", "-Proxy_Host", "none", "-Proxy_Port", "none",
				"-Domain_User_Name", "none", "-Domain_Password", "none", "-Domain_Name", "none"));
		all.addAll(List.of(args));
		return HttpTestJobTest.runFromMain(dir, ExcRepHealthJobTest.onPath(dir, "powershell.exe", script),
				"unnamed.EXOMailRndTripJobTest$Run", all.toArray(new String[0]));
	}

	@Test
	void aFailedMessageWithoutTextStillGivesTheMeasures(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("trip.txt"), "Send Mail~1~1~2\nReceive Mail~1~1~-5~-5~-5\nSending Failed Msg#\n");
		String out = run(dir, "cat \"$(dirname \"$0\")/trip.txt\"\n", "unnamed.EXOMailRndTripTest",
				"-Mailbox_User", "none", "-Mailbox_Password", "none", "-number_of_messages", "1");
		// the first run reports its row, all -5 until a second run has a previous send to compare
		assertTrue(out.contains("MEASURES : [-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0]"), out);
	}
}
