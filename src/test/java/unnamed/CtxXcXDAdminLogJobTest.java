package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXDAdminLogTest with a run-as account, so its admin log script runs through the eGRunAs.exe
 * of the install folder: here a script of the test's own that prints the task lists as the script
 * does, the current ones for a batch run ("true") and the previously running ones otherwise.
 */
public class CtxXcXDAdminLogJobTest {

	private static final String TASK = "High Level Log :#@#T1#@#Update catalog#@#2020-01-01 10:00:00#@#admin#@#false\n";

	@Test
	void aTaskStillRunningPastTheThresholdIsReportedAsLongRunning(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path bin = Files.createDirectories(dir.resolve("bin"));
		Files.writeString(bin.resolve("current.txt"), "Completed Task List :\n----\nCurrently Running Task List :\n----\n" + TASK);
		Files.writeString(bin.resolve("previous.txt"), "Previously Running Task List :\n----\n" + TASK);
		Path runAs = bin.resolve("eGRunAs.exe");
		Files.writeString(runAs, "#!/bin/sh\ncase \" $* \" in *\" true \"*) f=current.txt;; *) f=previous.txt;; esac\n"
				+ "cat \"$(dirname \"$0\")/$f\"\n");
		runAs.toFile().setExecutable(true);

		CtxXcXDAdminLogTest test = new CtxXcXDAdminLogTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-Username", "admin", "-Password", "secret", "-Domain", "corp", "-Long_running_task_threshold", "15"});
		test.egPrint = false;
		// the task is seen running; the next run looks it up again and finds it still running
		test.computeMeasures(new Hashtable());
		test.computeMeasures(new Hashtable());
		// total, completed, running, long running
		assertEquals(1.0, ((Double) test.measures.get(3)).doubleValue(), String.valueOf(test.measures));
	}
}
