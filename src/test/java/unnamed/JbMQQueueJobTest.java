package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * EgJbMQQueueTest polling a WildFly management interface of the test's own (JbJPAJobTest.wildfly)
 * for one queue: the messages being delivered are reported as the first measure.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JbMQQueueJobTest {

	@Test
	void theQueuesDeliveringCountIsReported(@TempDir Path dir) throws Exception {
		String[] page = {"[{\"address\":[{\"deployment\":\"shop.war\"},{\"subsystem\":\"messaging-activemq\"}],\"outcome\":\"success\","
				+ "\"result\":{\"queue-address\":\"jms.queue.orders\",\"delivering-count\":3,\"message-count\":12,"
				+ "\"messages-added\":40,\"scheduled-count\":1,\"consumer-count\":2}}]"};
		HttpServer server = JbJPAJobTest.wildfly(dir, "EgJbMQQueueTest", "deployment/*/subsystem/messaging-activemq", page);
		try {
			Hashtable m = JbJPAJobTest.poll(new EgJbMQQueueTest(JbJPAJobTest.args(server)));
			List measures = (List) m.get("deployment:jms.queue.orders");
			assertEquals(3.0, measures.get(0), m.toString());
			assertEquals(12.0, measures.get(1), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
