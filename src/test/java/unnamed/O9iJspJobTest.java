package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O9iJspTest polled twice as O9iDriverJobTest.twice polls, on a dump of one JSP that a second OC4J
 * instance also serves from the second poll on, so that instance has no deltas yet.
 */
public class O9iJspJobTest {

	/** The oc4j_jsp noun /index.jsp with these counts (no units). */
	static String jsp(int active, int completed, int time, int maxTime) {
		return "<noun name=\"/index.jsp\" type=\"oc4j_jsp\">\n" + O9iDriverJobTest.metric("service.active", active)
				+ O9iDriverJobTest.metric("service.completed", completed) + O9iDriverJobTest.metric("service.time", time)
				+ O9iDriverJobTest.metric("service.maxTime", maxTime) + "</noun>\n";
	}

	@Test
	void anInstanceWithoutDeltasIsLeftOutOfTheAverages(@TempDir Path dir) throws Exception {
		String out = O9iDriverJobTest.twice(dir, "unnamed.O9iJspTest", O9iDriverJobTest.pdml("P1", "home", jsp(2, 10, 900, 100), ""),
				O9iDriverJobTest.pdml("P1", "home", jsp(2, 13, 1200, 100), "") + O9iDriverJobTest.pdml("P2", "home", jsp(1, 4, 40, 300), ""));
		// active 2 + 1; no rate from either; 100 per request from P1 alone, scaled by 0.001; max
		// times 100 and 300 averaged and scaled
		assertTrue(out.substring(out.indexOf("-- second poll --")).contains("DESCRIPTOR : /index.jsp\nMEASURES   : [3.0, -1.0, 0.1, 0.2]"), out);
	}
}
