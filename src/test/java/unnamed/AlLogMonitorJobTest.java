package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * AlLogMonitorTest fed with the new lines of its log files, without reading files.
 */
public class AlLogMonitorJobTest {

	@Test
	void matchedLinesOfEveryLogAreKeptForDiagnosis() {
		Hashtable lines = new Hashtable();
		lines.put("/logs/app.log", new ArrayList(Arrays.asList("app error 1", "app ok")));
		lines.put("/logs/web.log", new ArrayList(Arrays.asList("web error 2")));
		AlLogMonitorTest t = new AlLogMonitorTest(new String[] {"-host", "127.0.0.1", "-port", "80",
				"-logFile", "app@/logs/app.log,web@/logs/web.log", "-searchPattern", "ERR:*error*",
				"-excludePattern", "none"}) {
			@Override
			protected boolean isNewContentsAvailable(String fileName) {
				return true;
			}

			@Override
			protected ArrayList getNewContents(String fileName) {
				return (ArrayList) lines.get(fileName);
			}
		};
		t.egPrint = false;
		t.descMeasures = new Hashtable();
		t.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList("app error 1"), t.ddResults.get("app:ERR"), t.ddResults.toString());
		assertEquals(Arrays.asList("web error 2"), t.ddResults.get("web:ERR"), t.ddResults.toString());
	}
}
