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
 * HttpConnTest over three polls, the node values it reads from the engine given per node as the
 * five counters in its key order (all requests, in keep-alive, closed by client, closed by server
 * on Connection-close, closed by server on timeout). The second poll brings a server node that
 * the first did not have.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HttpConnJobTest {

	/** The test with the values of its nodes given instead of polled from the engine. */
	static class Given extends HttpConnTest {
		Hashtable nodes = new Hashtable();

		Given() {
			super(new String[] {"-host", "127.0.0.1", "-port", "50000", "-username", "u", "-password", "p",
					"-instancename", "J2E", "-connectorport", "50004", "-DispatcherID", "1", "-ServerIDs", "server0:2"});
		}

		@Override
		public void storeMeasures() {
		}

		@Override
		public boolean isDispatcherNone() {
			return false;
		}

		@Override
		public Hashtable getMeasures(ArrayList keys, int type) {
			Hashtable result = new Hashtable();
			for (Object node : nodes.keySet()) {
				result.put(node, new ArrayList(Arrays.asList((String[])nodes.get(node))));
			}
			return result;
		}
	}

	@Test
	void aNodeNewAfterTheFirstPollGetsDifferencesAtTheNextPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given();
		test.nodes.put("server0", new String[] {"10", "1", "2", "3", "4"});
		JbJPAJobTest.poll(test);

		test.nodes.put("server1", new String[] {"5", "1", "1", "1", "1"});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(5.0, 1.0, 1.0, 2.0), m.get("server1"), m.toString());

		test.nodes.put("server1", new String[] {"15", "2", "3", "4", "5"});
		m = JbJPAJobTest.poll(test);
		// 10 more requests, 2 in keep-alive now, 2 more closed by the client, 3 + 4 more by the server
		assertEquals(Arrays.asList(10.0, 2.0, 2.0, 7.0), m.get("server1"), m.toString());
	}
}
