package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * LogConfigTest over three polls, the values it reads from the engine given for one server node as
 * the six counters in its key order (archive size, log file size, then error, fatal, warning and
 * all messages), each message counter growing by the same amount at every poll.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LogConfigJobTest {

	/** The test with the values of its node given instead of polled from the engine. */
	static class Given extends LogConfigTest {
		String[] node;

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "50000", "-username", "u", "-password", "p",
					"-instancename", "J2E", "-connectorport", "50004", "-DispatcherID", "1", "-ServerIDs", "server0:2"});
		}

		@Override
		public void storeMeasures() {
		}

		@Override
		public Hashtable getMeasures(ArrayList keys, int type) {
			Hashtable result = new Hashtable();
			result.put("server0", new ArrayList(Arrays.asList(node)));
			return result;
		}
	}

	@Test
	void eachPollCountsTheMessagesSinceThePollBefore(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.node = new String[] {"2048", "4096", "10", "0", "20", "30"};
		JbJPAJobTest.poll(test);
		test.node = new String[] {"2048", "4096", "16", "0", "26", "42"};
		Object second = JbJPAJobTest.poll(test).get("server0");
		test.node = new String[] {"2048", "4096", "22", "0", "32", "54"};
		Object third = JbJPAJobTest.poll(test).get("server0");
		assertEquals(second, third);
	}
}
