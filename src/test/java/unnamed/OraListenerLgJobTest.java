package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraListenerLgTest on the output of a stand-in bin/lsnrctl.sh (no Oracle is reached: the
 * database port is closed). Measures: log status, log size in MB, availability, uptime.
 */
public class OraListenerLgJobTest {

	private static OraListenerLgTest newTest(Path dir, String logDir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path bin = Files.createDirectories(dir.resolve("bin"));
		Path script = bin.resolve("lsnrctl.sh");
		Files.writeString(script, "#!/bin/sh\ncat '" + dir.resolve("out.txt") + "'\n");
		script.toFile().setExecutable(true);
		OraListenerLgTest test = new OraListenerLgTest(new String[] {"-host", "127.0.0.1", "-port", "1",
				"-info", "ORCL", "-oracleHome", dir.toString(), "-user", "none", "-password", "none",
				"-listener_log_dir", logDir});
		test.egPrint = false;
		return test;
	}

	private static ArrayList run(OraListenerLgTest test, Path dir, String output) throws Exception {
		Files.writeString(dir.resolve("out.txt"), output);
		test.computeMeasures(new Hashtable());
		return test.measures;
	}

	@Test
	void listenerGoneAfterAnUpPollIsNotReportedUp(@TempDir Path dir) throws Exception {
		OraListenerLgTest test = newTest(dir, "none");
		ArrayList up = run(test, dir, "Uptime                    0 days 1 hr. 5 min. 10 sec\n");
		assertEquals(100.0, ((Double)up.get(2)).doubleValue());
		assertEquals(65.0, ((Double)up.get(3)).doubleValue());

		ArrayList down = run(test, dir, "Connecting to (ADDRESS=(PROTOCOL=tcp)(HOST=)(PORT=1521))\n");
		assertEquals(0.0, ((Double)down.get(2)).doubleValue());
		assertEquals(-5.0, ((Double)down.get(3)).doubleValue());
	}

	@Test
	void logSizeIsReadFromTheWholeLogDirectory(@TempDir Path dir) throws Exception {
		Path alert = Files.createDirectories(dir.resolve("log").resolve("alert"));
		Files.write(alert.resolve("LISTENER.log"), new byte[1024 * 1024]);
		OraListenerLgTest test = newTest(dir, "none");
		ArrayList m = run(test, dir, "TNSLSNR for Linux: Version 10.2.0.1.0 - Production\n"
				+ "Uptime                    0 days 1 hr. 5 min. 10 sec\n"
				+ "Listener Parameter File   /u01/network/admin/listener.ora\n"
				+ "LISTENER parameter \"log_directory\" set to " + alert + "\n"
				+ "LISTENER parameter \"log_status\" set to ON\n");
		assertEquals(100.0, ((Double)m.get(0)).doubleValue());
		assertEquals(1.0, ((Double)m.get(1)).doubleValue());
	}

	@Test
	void logDirectoryThatIsAFileGivesNoSize(@TempDir Path dir) throws Exception {
		Path notADir = Files.writeString(dir.resolve("listener.txt"), "x");
		OraListenerLgTest test = newTest(dir, notADir.toString());
		ArrayList m = run(test, dir, "Uptime                    0 days 1 hr. 5 min. 10 sec\n"
				+ "LISTENER parameter \"log_directory\" set to /u01/network/log\n"
				+ "LISTENER parameter \"log_status\" set to ON\n");
		assertEquals(-5.0, ((Double)m.get(1)).doubleValue());
		assertEquals(100.0, ((Double)m.get(2)).doubleValue());
	}
}
