package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EgSyslogFilterTest on a syslog file: one rule, "errors", whose filter logic joins its two
 * patterns with "or" and whose exclude list ends with the delimiter, counted per program in the
 * lines appended after the first run.
 */
public class EgSyslogFilterJobTest {

	/**
	 * The measures of the second of two runs of the test that make builds for a syslog file with
	 * the rule "errors" ("fail" or "denied", exclude list "none^#^"): one line before the first run,
	 * three appended before the second, two of them matching, all from program sshd on host1.
	 */
	static Hashtable secondRun(Path dir, Function<String[], GenericTest> make) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("messages");
		Files.writeString(log, "{sshd} 1 Jan 01 10:00:00 x y err host1 old failure\n");
		GenericTest test = make.apply(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-syslogfile", log.toString(), "-rule_name", "errors=fail|denied", "-filter_logic", "errors=1 or 2",
				"-facility", "errors=all", "-filter_host", "errors=all", "-level", "errors=all",
				"-exclude_Patterns", "errors=none^#^"});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		Files.writeString(log, "{sshd} 1 Jan 01 10:01:00 x y err host1 login failed\n"
				+ "{sshd} 1 Jan 01 10:02:00 x y err host1 access denied\n"
				+ "{sshd} 1 Jan 01 10:03:00 x y info host1 session opened\n", StandardOpenOption.APPEND);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test.descMeasures;
	}

	@Test
	void aRuleNamedWithOrInsideAWordCountsItsLines(@TempDir Path dir) throws Exception {
		Hashtable measures = secondRun(dir, EgSyslogFilterTest::new);
		assertEquals("[2.0]", String.valueOf(measures.get("errors!sshd")), measures.toString());
	}
}
