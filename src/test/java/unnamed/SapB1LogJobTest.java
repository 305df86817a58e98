package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SapB1LogTest on a Business One log file (UTF-16LE, tab separated, a header line): the first run
 * takes the file as the baseline, the next counts the entries appended since, per severity.
 */
public class SapB1LogJobTest {

	static String entry(String severity, String msg) {
		return "20240105 143000\tSYS\t" + severity + "\tSrc\tBiz\t" + msg + "\tT=1\tf.c\t10\t1\t100\tA\tOrder\tBOID=1\tN\n";
	}

	@Test
	void fullInformationAndTraceEntriesAreCountedUnderTheirPattern(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("b1.log");
		Files.writeString(log, "TimeStamp\tComponent\tSeverity\tSource\tType\tMessage\tThread\tFile\tLine\tInstance"
				+ "\tMessageId\tArea\tObject\tObjectId\tCustomized\n", StandardCharsets.UTF_16LE);
		SapB1LogTest test = new SapB1LogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-sid", "b1",
				"-Log_directory", dir.toString(), "-Server_abbreviations", "Server:b1.log", "-searchPattern", "Traces:*TRACE*"});
		test.executeTest();

		Files.writeString(log, entry("FULLINFO", "started") + entry("TRACE", "step"), StandardCharsets.UTF_16LE,
				StandardOpenOption.APPEND);
		test.executeTest();
		// total, then the full information and trace counts
		String[] all = OraVBoxGuestJobTest.values(test, "Server:All");
		assertEquals("2", all[0]);
		assertEquals("1", all[9]);
		assertEquals("1", all[10]);
		String[] traces = OraVBoxGuestJobTest.values(test, "Server:Traces");
		assertEquals("1", traces[0]);
		assertEquals("1", traces[10]);
	}
}
