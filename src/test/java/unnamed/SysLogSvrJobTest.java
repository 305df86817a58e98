package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * EgSysLogSvrTest on a syslog file in the layout without a leading brace (the program name in the
 * first eleven characters, then '}'): the first run takes the file as the baseline, the next
 * counts the lines appended since, per host.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class SysLogSvrJobTest {

	@Test
	void countsAppendedLinesThatDoNotStartWithABrace(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("messages");
		Files.writeString(log, "sshd[12345]} <1> Jan 01 10:00:00 2024 x info host1 old line\n");
		EgSysLogSvrTest test = new EgSysLogSvrTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "SysLogSvrJobTest", "-syslogfile", log.toString()});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		Files.writeString(log, "sshd[12345]} <1> Jan 01 10:01:00 2024 x info host1 new line\n"
				+ "crond[6789]} <3> Jan 01 10:02:00 2024 x err host2 another\n", StandardOpenOption.APPEND);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("host1")), test.descMeasures.toString());
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("host2")), test.descMeasures.toString());
	}
}
