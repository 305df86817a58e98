package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JenkinsNodeTest against a Jenkins computer API of the test's own listing one online agent whose
 * clock difference to the controller is +3000 ms: with six measures its six values are reported, and
 * with all fifteen the clock difference is flagged.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JenkinsNodeJobTest {

	private static final String NODES = "{\"computer\":[{\"displayName\":\"agent1\",\"offline\":false,"
			+ "\"assignedLabels\":[{\"name\":\"agent1\",\"busyExecutors\":0,\"idleExecutors\":2,\"totalExecutors\":2,\"tiedJobs\":[]}],"
			+ "\"monitorData\":{\"hudson.node_monitors.ClockMonitor\":{\"diff\":3000},"
			+ "\"hudson.node_monitors.ResponseTimeMonitor\":{\"average\":12}}}]}";

	private static Hashtable poll(HttpServer server, String measures) {
		JenkinsNodeTest test = new JenkinsNodeTest(new String[] {"-host", "127.0.0.1", "-port",
				String.valueOf(server.getAddress().getPort()), "-username", "none", "-password", "none", "-mCount", measures});
		return JbJPAJobTest.poll(test);
	}

	@Test
	void anAgentIsReportedWithSixMeasuresAndAPositiveClockDifferenceIsFlagged(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange, 200, NODES));
		server.start();
		try {
			// status, executors, disk, swap, temp space, response time
			Hashtable m = poll(server, "6");
			assertEquals(Arrays.asList(1.0, 2.0, -5.0, -5.0, -5.0, 12.0), m.get("agent1"), m.toString());
			// then RAM total, used, free, used %, load, clock difference, busy, idle, tied jobs
			m = poll(server, "15");
			assertEquals(Arrays.asList(1.0, 2.0, -5.0, -5.0, -5.0, 12.0, -5.0, -5.0, -5.0, -5.0, -5.0, 1.0, 0.0, 2.0, 0.0),
					m.get("agent1"), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
