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
 * JDBCConnPoolTest over two polls of two server processes' portal connection pools, the values the
 * shared base collected from the server given as its tables: used, free and maximum connections,
 * waiting requests, usage rate and timed-out requests.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JDBCConnPoolJobTest {

	private static ArrayList pool(int timedOut) {
		return new ArrayList(Arrays.asList("3", "7", "10", "0", "30", "" + timedOut));
	}

	@Test
	void eachPoolReportsItsOwnTimedOutRequestsSinceThePollBefore(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		int[][] timedOut = {{12, 100}};
		JDBCConnPoolTest test = new JDBCConnPoolTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-instancename", "J2E", "-connectorport", "50004", "-DispatcherID", "none", "-ServerIDs", "server0:1,server1:2"}) {
			@Override
			public void storeMeasures() {
			}

			@Override
			public Hashtable getMeasures(ArrayList keys, int type) {
				Hashtable pools = new Hashtable();
				if (keys.size() == 6) {
					pools.put("server0", pool(timedOut[0][0]));
					pools.put("server1", pool(timedOut[0][1]));
				}
				return pools;
			}
		};
		JbJPAJobTest.poll(test);
		timedOut[0] = new int[] {15, 104};
		Hashtable m = JbJPAJobTest.poll(test);
		// opened connections are not collected for a portal pool
		assertEquals("[3.0, 7.0, 10.0, -5.0, 0.0, 30.0, 3.0]",
				String.valueOf(m.get("server0-Application_portal")), m.toString());
		assertEquals("[3.0, 7.0, 10.0, -5.0, 0.0, 30.0, 4.0]",
				String.valueOf(m.get("server1-Application_portal")), m.toString());
	}
}
