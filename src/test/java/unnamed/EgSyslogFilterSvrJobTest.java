package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EgSyslogFilterSvrTest on the syslog file of EgSyslogFilterJobTest.secondRun: one rule, "errors",
 * whose filter logic joins its two patterns with "or" and whose exclude list ends with the
 * delimiter, counted per host in the lines appended after the first run.
 */
public class EgSyslogFilterSvrJobTest {

	@Test
	void aRuleNamedWithOrInsideAWordCountsItsLines(@TempDir Path dir) throws Exception {
		Hashtable measures = EgSyslogFilterJobTest.secondRun(dir, EgSyslogFilterSvrTest::new);
		assertEquals("[2.0]", String.valueOf(measures.get("errors!host1")), measures.toString());
	}
}
