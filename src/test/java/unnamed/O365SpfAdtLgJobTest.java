package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O365SpfAdtLgTest run as EXOMailRndTripJobTest.run runs an Office 365 test, with a powershell.exe
 * of the test's own that prints one count and a detail entry whose closing brace is on a line of
 * its own.
 */
public class O365SpfAdtLgJobTest {

	@Test
	void aDetailEntryClosedOnTheNextLineKeepsTheSummary(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("audit.txt"), "Measureline~FileAccessed~FA~4\nDDline~FileAccessed~FA~@{user=a;\n}\n");
		String out = EXOMailRndTripJobTest.run(dir, "cat \"$(dirname \"$0\")/audit.txt\"\n", "unnamed.O365SpfAdtLgTest",
				"-Operation_Name", "FileAccessed!FA");
		assertTrue(out.contains("DESCRIPTOR : FileAccessed!FA\nMEASURES   : [4.0]"), out);
		assertTrue(out.contains("DESCRIPTOR : Summary\nMEASURES   : [4.0]"), out);
	}
}
