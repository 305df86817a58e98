package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMOperationTest on a log file that gains two lines between runs: the first with a timestamp
 * that has no dash, the second a successful wipe.
 */
public class XMOperationJobTest {

	@Test
	void aLineWithoutADashedTimestampLeavesTheNextLineCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("operations.log");
		Files.writeString(log, "t OPS: started\n");
		log.toFile().setLastModified(1000000000000L);
		XMOperationTest test = new XMOperationTest(new String[] {"-host", "127.0.0.12", "-port", "NULL",
				"-search_string", "OPS:", "-search_string_index", "0", "-log_File_Path", log.toString()});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.computeMeasures(new Hashtable());

		Files.writeString(log, "t OPS: \"20240102\" \"admin\" \"-\" \"10.0.0.1\" \"Lock\" \"success\" \"iOS\" \"15.0\" \"1.2\"\n"
				+ "t OPS: \"2024-01-02T10:00:00.000-0500\" \"admin\" \"-\" \"10.0.0.1\" \"Wipe\" \"success\" \"iOS\" \"15.0\" \"1.2\"\n",
				StandardOpenOption.APPEND);
		log.toFile().setLastModified(1000000060000L);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0, 0.0), test.descMeasures.get("Wipe"), test.descMeasures.toString());
	}
}
