package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * MsXStoreTest of an agentless monitor that reads no performance counters: it has made no counter
 * reader.
 */
public class MsXStoreJobTest {

	@Test
	void anAgentlessRunWithoutPerfmonReportsPassiveValues() {
		MsXStoreTest test = new MsXStoreTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-agentless", "yes",
				"-isPassive", "yes"});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals("[-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(test.measures));
	}
}
