package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ExcSRMailTest run from its main, with a powershell of the test's own on PATH that answers
 * get-accepteddomain with one authoritative domain and the message tracking script with two
 * messages: one sent inside the domain, then one whose sender has no domain.
 */
public class ExcSRMailJobTest {

	private static final String TRACKING = "EventId    : SEND\n"
			+ "MessageId  : <m1@example.com>\n"
			+ "TotalBytes : 2048\n"
			+ "Sender     : alice@example.com\n"
			+ "Recipients : bob@example.com\n"
			+ "EventId    : RECEIVE\n"
			+ "MessageId  : <m2@example.com>\n"
			+ "TotalBytes : 1024\n"
			+ "Sender     : MicrosoftExchange\n"
			+ "Recipients : carol@example.com\n";

	/** The powershell answering tracking; get-accepteddomain answers nothing its first firstFails times. */
	private static Map<String, String> powershell(Path dir, int firstFails, String tracking) throws Exception {
		Files.writeString(dir.resolve("domains.txt"), "DomainType : Authoritative\nName       : example.com\n");
		Files.writeString(dir.resolve("tracking.txt"), tracking);
		return ExcRepHealthJobTest.onPath(dir, "powershell", "d=\"$(dirname \"$0\")\"\ncase \"$*\" in\n"
				+ "*get-accepteddomain*) echo x >> \"$d/asked\"; [ $(wc -l < \"$d/asked\") -gt " + firstFails
				+ " ] && cat \"$d/domains.txt\" ;;\n"
				+ "*) cat \"$d/tracking.txt\" ;;\nesac\nexit 0\n");
	}

	@Test
	void aSenderWithoutDomainAfterAnInternalOneIsExternal(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, powershell(dir, 0, TRACKING), "unnamed.ExcSRMailTest",
				"-host", "127.0.0.1", "-port", "NULL", "-XChgExtensionShellPath", "exshell.psc1");
		// internal received (number, KB), internal sent, external received, external sent
		assertTrue(out.contains("MEASURES : [1.0, 2.0, 1.0, 2.0, 1.0, 1.0, 0.0, 0.0]"), out);
	}

	@Test
	void aRecipientWithoutDomainAfterAnInternalOneIsExternal(@TempDir Path dir) throws Exception {
		String tracking = TRACKING.replace("MicrosoftExchange", "alice@example.com").replace("carol@example.com", "carol");
		String out = HttpTestJobTest.runFromMain(dir, powershell(dir, 0, tracking), "unnamed.ExcSRMailTest",
				"-host", "127.0.0.1", "-port", "NULL", "-XChgExtensionShellPath", "exshell.psc1");
		assertTrue(out.contains("MEASURES : [1.0, 2.0, 1.0, 2.0, 0.0, 0.0, 1.0, 1.0]"), out);
	}

	@Test
	void theDomainsAreAskedAgainAfterAFirstAskGaveNone(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, powershell(dir, 1, TRACKING), "unnamed.WinEventsJobTest$TwoRuns",
				"unnamed.ExcSRMailTest", "-host", "127.0.0.1", "-port", "NULL", "-XChgExtensionShellPath", "exshell.psc1");
		assertTrue(out.contains("MEASURES : [0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]"), out);
		assertTrue(out.contains("MEASURES : [1.0, 2.0, 1.0, 2.0, 1.0, 1.0, 0.0, 0.0]"), out);
	}
}
