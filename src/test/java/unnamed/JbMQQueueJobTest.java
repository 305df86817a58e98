package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * EgJbMQQueueTest polling a WildFly management interface of the test's own (JbJPAJobTest.wildfly)
 * for one queue: the messages being delivered are reported as the first measure.
 */
public class JbMQQueueJobTest {

	@Test
	void theQueuesDeliveringCountIsReported(@TempDir Path dir) throws Exception {
		String[] page = {"[{\"address\":[{\"deployment\":\"shop.war\"},{\"subsystem\":\"messaging-activemq\"}],\"outcome\":\"success\","
				+ "\"result\":{\"queue-address\":\"jms.queue.orders\",\"delivering-count\":3,\"message-count\":12,"
				+ "\"messages-added\":40,\"scheduled-count\":1,\"consumer-count\":2}}]"};
		HttpServer server = JbJPAJobTest.wildfly(dir, "EgJbMQQueueTest", "deployment/*/subsystem/messaging-activemq", page);
		try {
			EgJbMQQueueTest test = new EgJbMQQueueTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(server.getAddress().getPort()), "-rptName", "wildfly"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			List measures = (List) test.descMeasures.get("deployment:jms.queue.orders");
			assertEquals(3.0, measures.get(0), test.descMeasures.toString());
			assertEquals(12.0, measures.get(1), test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
