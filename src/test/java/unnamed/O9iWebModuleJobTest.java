package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O9iWebModuleTest polled twice as O9iDriverJobTest.twice polls, on a dump of one web module that a
 * second OC4J instance also runs from the second poll on, so that instance has no deltas yet.
 */
public class O9iWebModuleJobTest {

	/** The oc4j_ear noun "shop" whose web module has these counts (no units), as inOc4j of a pdml block. */
	static String shop(int active, int completed, int time, int maxTime) {
		return "<noun name=\"shop\" type=\"oc4j_ear\">\n<noun name=\"WEBs\" type=\"oc4j_web_module\">\n"
				+ O9iDriverJobTest.metric("processRequest.active", active) + O9iDriverJobTest.metric("processRequest.completed", completed)
				+ O9iDriverJobTest.metric("processRequest.time", time) + O9iDriverJobTest.metric("processRequest.maxTime", maxTime)
				+ O9iDriverJobTest.metric("resolveContext.completed", 5) + O9iDriverJobTest.metric("resolveContext.time", 50)
				+ O9iDriverJobTest.metric("parseRequest.completed", 5) + O9iDriverJobTest.metric("parseRequest.time", 50)
				+ "</noun>\n</noun>\n";
	}

	@Test
	void anInstanceWithoutDeltasIsLeftOutOfTheAverages(@TempDir Path dir) throws Exception {
		String out = O9iDriverJobTest.twice(dir, "unnamed.O9iWebModuleTest", O9iDriverJobTest.pdml("P1", "home", shop(2, 10, 900, 100), ""),
				O9iDriverJobTest.pdml("P1", "home", shop(2, 13, 1200, 100), "") + O9iDriverJobTest.pdml("P2", "home", shop(1, 4, 40, 300), ""));
		// active 2 + 1; no rate; 100 per request from P1 alone, scaled by 0.001; max times 100 and 300
		// averaged and scaled; P1's unchanged resolve and parse counts give 0
		assertTrue(out.substring(out.indexOf("-- second poll --")).contains("DESCRIPTOR : home:shop\nMEASURES   : [3.0, -1.0, 0.1, 0.2, 0.0, 0.0]"), out);
	}
}
