package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The detailed diagnosis of BobiLogTest: the high importance lines the test kept for a log file
 * are uploaded, as the test calls the _dd method for the measure.
 */
public class BobiLogJobTest {

	@Test
	void eachHighImportanceLineIsUploadedOnce(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		BobiLogTest test = new BobiLogTest(new String[] {"-host", "127.0.0.1", "-Log_directory", dir.toString(),
				"-Server_abbreviations", "CMS:cms", "-Node_name", "node1"});
		String info = "cms:All";
		test.highImpDDTbl.put(info, new ArrayList(Arrays.asList("line one", "line two")));
		BobiLogTest_DD dd = new BobiLogTest_DD("BobiLogTest");
		// methodName, measure, targetHost, reportingName, portNo, site, info, measurement host, time, state
		dd.highImportance_dd("Number_of_high_importance_messages", "Number of high importance messages", "127.0.0.1",
				"127.0.0.1", "NULL", "site", info, "127.0.0.1", "time", "1", test);

		List<String> lines = Files.readAllLines(dir.resolve("agent/data/BobiLogTest_DD"));
		assertEquals(2, lines.size(), String.join("\n", lines));
	}
}
