package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JiraSprintTest against a JIRA REST API of the test's own with three scrum boards, of which the two
 * polled before the last refuse their sprint lists: the last board's active sprint is still
 * reported.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JiraSprintJobTest {

	@Test
	void aBoardWhoseSprintsCannotBeReadLeavesTheOthersTheirMeasures(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			exchange.getRequestBody().readAllBytes();
			if (path.equals("/rest/agile/1.0/board")) {
				SMHttpJobTest.answer(exchange, 200, "{\"values\":[{\"id\":1,\"name\":\"Team\"},{\"id\":2,\"name\":\"Ops\"},{\"id\":3,\"name\":\"Web\"}]}");
			} else if (path.matches("/rest/agile/1\\.0/board/\\d+/sprint")) {
				if (path.contains("/board/1/")) {
					SMHttpJobTest.answer(exchange, 200, "{\"values\":[{\"id\":7,\"name\":\"Sprint 7\"}]}");
				} else {
					SMHttpJobTest.answer(exchange, 400, "{\"errorMessages\":[\"The board does not support sprints\"]}");
				}
			} else {
				// the sprint's issues and every search: 4 issues
				SMHttpJobTest.answer(exchange, 200, "{\"total\":4,\"issues\":[]}");
			}
		});
		server.start();
		try {
			JiraSprintTest test = new JiraSprintTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-console_URL", "http://127.0.0.1:" + server.getAddress().getPort(), "-Username", "none", "-password", "none"});
			Hashtable m = JbJPAJobTest.poll(test);
			// total, To Do, In Progress, Done, critical
			List values = (List) m.get("Team:Sprint 7");
			assertEquals(Arrays.asList(4.0, 4.0, 4.0, 4.0, 4.0), values == null ? null : values.subList(0, 5), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
