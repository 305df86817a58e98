package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMLoginTest on a log file that gains one successful login line of nine fields, without the
 * browser and domain fields, between runs.
 */
public class XMLoginJobTest {

	@Test
	void aLoginLineOfNineFieldsIsCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("audit.log");
		Files.writeString(log, "t AUD: started\n");
		log.toFile().setLastModified(1000000000000L);
		XMLoginTest test = new XMLoginTest(new String[] {"-host", "127.0.0.13", "-port", "NULL",
				"-search_string", "AUD:", "-search_string_index", "0", "-log_File_Path", log.toString()});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.computeMeasures(new Hashtable());

		Files.writeString(log, "t AUD: \"2024-01-02T10:00:00.000-0500\" \"admin\" \"-\" \"-\" \"10.0.0.1\" \"Login\" \"success\" \"-\" \"-\"\n",
				StandardOpenOption.APPEND);
		log.toFile().setLastModified(1000000060000L);
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0, 1.0, -5.0, 0.0, 0.0]", String.valueOf(test.measures));
	}
}
