package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraEjbTest on the DMS dump of an Oracle home (see OraContentCachJobTest): one bean of
 * application shop, polled twice 10 s apart.
 */
public class OraEjbJobTest {

	static Hashtable poll(OraEjbTest test, Path home, int calls, int millis) throws Exception {
		Files.writeString(home.resolve("dump.xml"), "<pdml name=\"home\"><noun name=\"shop\" type=\"oc4j_ear\">"
				+ "<noun name=\"CartBean\" type=\"oc4j_ejb_stateful_bean\">"
				+ "<metric name=\"ejbRemove.client.completed\"><value>" + calls + "</value></metric>"
				+ "<metric name=\"ejbRemove.client.time\"><value>" + millis + "</value></metric>"
				+ "</noun></noun></pdml>\n");
		test.measurePeriod = 0;
		test.timeSinceLastTest = 10;
		return JbJPAJobTest.poll(test);
	}

	@Test
	void theRemoveTimeIsPerCallOfThisPoll(@TempDir Path dir) throws Exception {
		OraEjbTest test = new OraEjbTest(OraContentCachJobTest.args(dir));
		poll(test, dir, 10, 1000);
		Hashtable m = poll(test, dir, 14, 1400);
		// 4 remove calls took 400 ms since the last poll: 0.1 s each
		assertEquals(0.1, ((ArrayList)m.get("shop")).get(11), m.toString());
	}
}
