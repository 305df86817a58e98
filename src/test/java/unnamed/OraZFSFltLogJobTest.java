package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraZFSFltLogTest against a fault log served as the appliance's REST answers (the log list with
 * its size, and the entries from ?start=N on).
 */
public class OraZFSFltLogJobTest {

	/** The fault log's entries as JSON objects; the log list reports their number as its size. */
	static class FaultLog extends OraZFSFltLogTest {
		ArrayList entries = new ArrayList();

		FaultLog() {
			super(new String[] {"-host", "127.0.0.1", "-port", "215"});
		}

		void add(String severity) {
			entries.add(severity == null ? "{\"description\":\"x\"}" : "{\"severity\":\"" + severity + "\",\"description\":\"x\"}");
		}

		public String getJSONDataFromURL(String path) {
			if (path.equals("/api/log/v1/logs"))
				return "{\"logs\":[{\"name\":\"fault\",\"size\":" + entries.size() + ",\"href\":\"/api/log/v1/logs/fault\"}]}";
			int start = Integer.parseInt(path.substring(path.indexOf("?start=") + 7));
			StringBuilder sb = new StringBuilder("{\"logs\":[");
			for (int i = start; i < entries.size(); i++)
				sb.append(i > start ? "," : "").append(entries.get(i));
			return sb.append("]}").toString();
		}

		ArrayList run() {
			measures = null;
			computeMeasures(new Hashtable());
			return measures;
		}
	}

	static FaultLog faultLog(Path dir) throws Exception {
		Files.createDirectories(dir.resolve("agent/logs"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		FaultLog test = new FaultLog();
		test.egPrint = false;
		return test;
	}

	@Test
	void entryWithoutSeverityIsNotFetchedAgain(@TempDir Path dir) throws Exception {
		FaultLog test = faultLog(dir);
		test.add("Major");
		test.add("Minor");
		test.run();
		test.add(null);
		test.add("Major");
		test.add("Minor");
		assertEquals(Arrays.asList(1.0, 1.0, 0.0), test.run());
		// nothing new: the Minor entry must not be counted a second time
		assertEquals(Arrays.asList(0.0, 0.0, 0.0), test.run());
	}

	@Test
	void clearedLogReportsItsNewEntries(@TempDir Path dir) throws Exception {
		FaultLog test = faultLog(dir);
		for (int i = 0; i < 4; i++)
			test.add("Minor");
		test.run();
		test.entries.clear();
		test.add("Major");
		test.add("Major");
		assertEquals(Arrays.asList(2.0, 0.0, 0.0), test.run());
	}
}
