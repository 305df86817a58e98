package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMAppNameTest reading the new lines of a launch log, one of them cut short after an opening
 * quote.
 */
public class XMAppNameJobTest {

	@Test
	void aLineCutShortLeavesTheOtherLaunchesCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("launch.log");
		Files.writeString(log, "AUDIT start\n");
		XMAppNameTest test = new XMAppNameTest(new String[] {"-host", "127.0.0.1", "-rptName", "appname-job",
				"-log_File_Path", log.toString(), "-search_string", "AUDIT", "-search_string_index", "0"});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Files.writeString(log, "AUDIT a 10:00:01 event.action=\"Launch\" event.status=\"success\" app.name=\"Mail\n"
				+ "AUDIT a 10:00:02 event.action=\"Launch\" event.status=\"success\" app.name=\"Notes\" ] /apps\n",
				StandardOpenOption.APPEND);
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0, 0.0]", String.valueOf(test.descMeasures.get("Notes")));
	}
}
