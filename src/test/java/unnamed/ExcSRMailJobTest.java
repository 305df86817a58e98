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

	@Test
	void aSenderWithoutDomainAfterAnInternalOneIsExternal(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("domains.txt"), "DomainType : Authoritative\nName       : example.com\n");
		Files.writeString(dir.resolve("tracking.txt"), "EventId    : SEND\n"
				+ "MessageId  : <m1@example.com>\n"
				+ "TotalBytes : 2048\n"
				+ "Sender     : alice@example.com\n"
				+ "Recipients : bob@example.com\n"
				+ "EventId    : RECEIVE\n"
				+ "MessageId  : <m2@example.com>\n"
				+ "TotalBytes : 1024\n"
				+ "Sender     : MicrosoftExchange\n"
				+ "Recipients : carol@example.com\n");
		Path powershell = dir.resolve("powershell");
		Files.writeString(powershell, "#!/bin/sh\ncase \"$*\" in\n"
				+ "*get-accepteddomain*) cat \"$(dirname \"$0\")/domains.txt\" ;;\n"
				+ "*) cat \"$(dirname \"$0\")/tracking.txt\" ;;\nesac\n");
		powershell.toFile().setExecutable(true);

		String out = HttpTestJobTest.runFromMain(dir, Map.of("PATH", dir + ":" + System.getenv("PATH")),
				"unnamed.ExcSRMailTest", "-host", "127.0.0.1", "-port", "NULL", "-XChgExtensionShellPath", "exshell.psc1");
		// internal received (number, KB), internal sent, external received, external sent
		assertTrue(out.contains("MEASURES : [1.0, 2.0, 1.0, 2.0, 1.0, 1.0, 0.0, 0.0]"), out);
	}
}
