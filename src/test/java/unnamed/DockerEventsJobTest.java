package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DockerEventsTest over two polls, the events API answered with the lines the daemon streams.
 */
public class DockerEventsJobTest {

	private static String event(String action) {
		return "{\"status\":\"" + action + "\",\"id\":\"a1\",\"from\":\"nginx\",\"Type\":\"container\",\"Action\":\""
			+ action + "\",\"Actor\":{\"ID\":\"a1\",\"Attributes\":{\"image\":\"nginx\",\"name\":\"web\"}},"
			+ "\"time\":1700000000}";
	}

	static class Streamed extends DockerEventsTest {
		Streamed() {
			super(new String[] {"-host", "127.0.0.1", "-port", "2375"});
			egPrint = false;
			helper = new DockerHelper(info) {
				public Hashtable getContainerIdNameMap() {
					return new Hashtable();
				}
			};
		}

		public ArrayList getEventDetails(long fromTime, long toTime) {
			return new ArrayList(Arrays.asList(event("create"), event("start"), event("top"),
				event("stop"), event("die")));
		}
	}

	@Test
	void stopEventsAreCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Streamed test = new Streamed();
		test.computeMeasures(new Hashtable());
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(4.0, 1.0, 0.0, 1.0, 1.0, 1.0), test.measures);
		assertEquals(1, test.al_StopEventDetails.size());
	}
}
