package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ACLoginTest and ACUserSysTest on an AppController log file: the first run takes the file as the baseline, the
 * next reads the appended audit lines of the target host.
 */
public class ACLoginJobTest {

	private static String audit(String time, String what) {
		return "2024-01-01 127.0.0.1 (Audit) 2024-01-01T" + time
				+ "\"alice\"x\"sess1\"x\"x\"x\"x\"10.0.0.5\"x\"x\"x\"x\"x\"x\"x\"x\"x\"10.0.0.9\"" + what + "\n";
	}

	@Test
	void aLogoutAfterNoonIsTimed(@TempDir Path dir) throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			Path log = dir.resolve("appc.log");
			Files.writeString(log, "start\n");
			ACLoginTest test = new ACLoginTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-log_File_Path", log.toString()});
			test.egPrint = false; // kept for a tester, as in the agent
			test.measurePeriod = 0; // each run reads the log
			test.setMeasureCount(5); // the constructor leaves it at 0
			test.executeTest();

			Files.writeString(log, audit("11:50:00", "login success") + audit("12:10:30", "logout success"),
					StandardOpenOption.APPEND);
			test.executeTest();
			EgResultSet rs = (EgResultSet)test.results.elements().nextElement();
			assertNotNull(rs);
			// timed logouts: login 11:50:00, logout 12:10:30, 20.5 minutes
			assertEquals(1.0, Double.parseDouble(rs.values[3]), 0.0, String.join(" ", rs.values));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void aLoginStaysOpenInTheNextRun(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = dir.resolve("appc.log");
		Files.writeString(log, "start\n");
		ACUserSysTest test = new ACUserSysTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-log_File_Path", log.toString()});
		test.egPrint = false;
		test.measurePeriod = 0;
		test.setMeasureCount(3); // the constructor leaves it at 0
		test.executeTest();

		Files.writeString(log, userLine("alice", "login success"), StandardOpenOption.APPEND);
		test.executeTest();
		assertEquals("1", OraVBoxGuestJobTest.values(test, "alice")[0]);

		Files.writeString(log, userLine("bob", "login success"), StandardOpenOption.APPEND);
		test.executeTest();
		assertEquals("1", OraVBoxGuestJobTest.values(test, "alice")[0]);
	}

	private static String userLine(String user, String what) {
		return "2024-01-01 127.0.0.1 (Audit) 2024-01-01T10:00:00\"" + user
				+ "\"x\"x\"x\"x\"x\"10.0.0.5\"x\"x\"x\"x\"x\"app\"x\"x\"x\"web\"" + what + "\n";
	}
}
