package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * EgJbMQTopicTest polling a WildFly management interface of the test's own (JbJPAJobTest.wildfly)
 * for one topic whose depth rises and then falls: each poll reports the depth of that moment.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JbMQTopicJobTest {

	private static final String TOPIC = "[{\"address\":[{\"deployment\":\"shop.war\"},{\"subsystem\":\"messaging-activemq\"}],"
			+ "\"outcome\":\"success\",\"result\":{\"topic-address\":\"jms.topic.prices\",\"message-count\":%d,\"messages-added\":%d,"
			+ "\"subscription-count\":2}}]";

	@Test
	void eachPollReportsTheTopicsCurrentDepth(@TempDir Path dir) throws Exception {
		String[] page = {String.format(TOPIC, 10, 100)};
		HttpServer server = JbJPAJobTest.wildfly(dir, "EgJbMQTopicTest", "deployment/*/subsystem/messaging-activemq", page);
		try {
			EgJbMQTopicTest test = new EgJbMQTopicTest(JbJPAJobTest.args(server));
			int[] counts = {10, 15, 8};
			List depths = new ArrayList();
			for (int i = 0; i < counts.length; i++) {
				page[0] = String.format(TOPIC, counts[i], 100 + 10 * i);
				depths.add(((List) JbJPAJobTest.poll(test).get("deployment:jms.topic.prices")).get(0));
			}
			assertEquals(Arrays.asList(10.0, 15.0, 8.0), depths);
		} finally {
			server.stop(0);
		}
	}
}
