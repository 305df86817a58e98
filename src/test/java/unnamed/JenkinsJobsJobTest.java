package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JenkinsJobsTest with its eight measures over two polls of a Jenkins JSON API of the test's own:
 * every job has its row, a build counted once is not counted again when the scan reaches back to
 * a build that was running, and a job whose only new build still runs keeps a success percent.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JenkinsJobsJobTest {

	/** A build of the API's answer; result null while it runs. */
	private static String build(int number, String result) {
		return "{\"_class\":\"hudson.model.FreeStyleBuild\",\"number\":" + number + ",\"displayName\":\"#" + number
				+ "\",\"duration\":" + (result == null ? 0 : 60000) + ",\"estimatedDuration\":60000,\"result\":"
				+ (result == null ? "null" : "\"" + result + "\"") + ",\"timestamp\":1700000000000,\"description\":null}";
	}

	private static String job(String name, String color, String builds, String lastBuild) {
		return "{\"name\":\"" + name + "\",\"displayName\":\"" + name + "\",\"color\":\"" + color + "\",\"builds\":[" + builds + "]"
				+ (lastBuild == null ? "" : ",\"lastBuild\":" + lastBuild) + "}";
	}

	@Test
	void everyJobHasItsRowAndEachBuildIsCountedOnce(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String[] page = {"{\"jobs\":["
				+ job("app", "blue", build(3, "SUCCESS") + "," + build(2, null) + "," + build(1, "FAILURE"), build(3, "SUCCESS")) + ","
				+ job("docs", "notbuilt", "", null) + "]}"};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> SMHttpJobTest.answer(exchange, 200, page[0]));
		server.start();
		try {
			JenkinsJobsTest test = new JenkinsJobsTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-username", "none", "-password", "none", "-mCount", "8"});
			test.timeSinceLastTest = 60;
			Hashtable m = JbJPAJobTest.poll(test);
			// status, success %, builds, successful, failed, last build status, last successful duration (s), -5
			assertEquals(Arrays.asList(2.0, 50.0, 2.0, 1.0, 1.0, 1.0, 60.0, -5.0), m.get("app"), m.toString());
			assertEquals(Arrays.asList(1.0, 100.0, 0.0, 0.0, 0.0, 5.0, 0.0, -5.0), m.get("docs"), m.toString());
			assertTrue(test.ddLastBuild_ht.containsKey("app"), test.ddLastBuild_ht.toString());

			// build 2 finished; build 3 was counted already; the first build of docs runs
			page[0] = "{\"jobs\":["
					+ job("app", "blue", build(4, "SUCCESS") + "," + build(3, "SUCCESS") + "," + build(2, "FAILURE") + ","
							+ build(1, "FAILURE"), build(4, "SUCCESS")) + ","
					+ job("docs", "notbuilt_anime", build(1, null), build(1, null)) + "]}";
			m = JbJPAJobTest.poll(test);
			assertEquals(Arrays.asList(2.0, 50.0, 2.0, 1.0, 1.0, 1.0, 60.0, -5.0), m.get("app"), m.toString());
			assertEquals(Arrays.asList(2.0, 100.0, 0.0, 0.0, 0.0, -5.0, 0.0, -5.0), m.get("docs"), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
