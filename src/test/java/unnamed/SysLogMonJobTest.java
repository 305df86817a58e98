package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SysLogMonTest on two configured syslog files of which the second does not exist: the first run
 * takes the existing file as the baseline, the next counts the lines appended since, per host.
 */
public class SysLogMonJobTest {

	@Test
	void countsTheAppendedLinesWhenTheLastFileIsMissing(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("messages");
		Files.writeString(log, "2024-01-01 10:00:00 info host1 sshd[12]: old line\n");
		SysLogMonTest test = new SysLogMonTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-syslogfile", log + "," + dir.resolve("missing")});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		Files.writeString(log, "2024-01-01 10:01:00 info host1 sshd[12]: new line\n"
				+ "2024-01-01 10:02:00 err host2 cron[7]: another\n", StandardOpenOption.APPEND);
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("host1")));
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("host2")));
	}
}
