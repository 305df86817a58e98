package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MsSqlErrorLogTest run by an agent on the server's host, reading the error log file it is given
 * (no database answers, as when the server is down): the lines written since the last poll are
 * counted per severity band.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MsSqlErrorLogJobTest {

	private static final String START = "2024-01-01 10:00:00.00 Server      Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)\n";

	/** The measures [deadlocks, 0-10, 11-16, 17-19, 20-25, others] of the poll after lines were appended to the log. */
	private static ArrayList pollAfter(Path dir, String lines) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("ERRORLOG");
		Files.writeString(log, START);
		MsSqlErrorLogTest test = new MsSqlErrorLogTest(new String[] {"-host", "127.0.0.1", "-port",
				String.valueOf(MySqlDbUsaTestTest.freePort()), "-rptName", "sql", "-mCount", "6", "-filepath", log.toString(),
				"-isUTF16", "no", "-timeout(seconds)", "5"});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		Files.writeString(log, lines, StandardOpenOption.APPEND);
		test.measures = new ArrayList();
		test.computeMeasures(new Hashtable());
		return test.measures;
	}

	@Test
	void aSeverityTwentyErrorIsCountedInTheTwentyToTwentyFiveBand(@TempDir Path dir) throws Exception {
		ArrayList m = pollAfter(dir, "2024-01-01 10:05:00.00 spid51      Error: 50000, Severity: 20, State: 1.\n");
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0, 1.0, 0.0), m);
	}

	@Test
	void aLineThatOnlyMentionsSeverityLeavesTheOtherErrorsCounted(@TempDir Path dir) throws Exception {
		ArrayList m = pollAfter(dir, "2024-01-01 10:05:00.00 spid51      Error: 18456, Severity: 14, State: 8.\n"
				+ "2024-01-01 10:05:01.00 spid51      Alert raised for messages of high severity\n");
		assertEquals(Arrays.asList(0.0, 0.0, 1.0, 0.0, 0.0, 0.0), m);
	}
}
