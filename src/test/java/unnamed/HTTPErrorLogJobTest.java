package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two HTTPErrorLogTest instances in one process, each watching its own HTTPERR folder.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HTTPErrorLogJobTest {

	private static final String HEADER = "#Software: Microsoft HTTP API 2.0\n#Version: 1.0\n"
			+ "#Fields: date time c-ip c-port s-ip s-port cs-version cs-method cs-uri sc-status s-siteid s-reason s-queuename\n";

	private static String line(String reason) {
		return "2024-01-01 00:00:01 127.0.0.1 5000 127.0.0.1 80 HTTP/1.1 GET / 400 - " + reason + " -\n";
	}

	private static HTTPErrorLogTest test(Path dir, String name) {
		HTTPErrorLogTest test = new HTTPErrorLogTest(new String[] {"-host", "127.0.0.1", "-port", "80", "-rptName", name,
				"-log_File_Path", dir.toString()});
		test.measurePeriod = 0;
		return test;
	}

	@Test
	void eachInstanceCountsOnlyTheNewLinesOfItsOwnFolder(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path a = Files.createDirectories(dir.resolve("a")).resolve("httperr1.log");
		Path b = Files.createDirectories(dir.resolve("b")).resolve("httperr1.log");
		Files.writeString(a, HEADER + line("BadRequest"));
		Files.writeString(b, HEADER + line("BadRequest"));
		HTTPErrorLogTest testA = test(dir.resolve("a"), "a");
		HTTPErrorLogTest testB = test(dir.resolve("b"), "b");
		MariaJobTest.poll(testA);
		MariaJobTest.poll(testB);

		Files.writeString(a, line("BadRequest"), StandardOpenOption.APPEND);
		Files.writeString(b, line("Internal"), StandardOpenOption.APPEND);
		ArrayList m = MariaJobTest.poll(testA);
		assertEquals(1.0, m.get(3), "bad requests " + m);
		assertEquals(0.0, m.get(10), "internal errors " + m);
	}
}
