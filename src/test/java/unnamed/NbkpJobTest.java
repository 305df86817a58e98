package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backup server's tests with its bperror command answered by a script in the admin command
 * folder, its output starting with a blank line.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NbkpJobTest {

	@Test
	void aBlankLineBeforeTheFirstStatusRecordIsSkipped(@TempDir Path dir) throws Exception {
		NbkpBPErrorTest test = new NbkpBPErrorTest(args(dir, "\\n0 client1 policy1 full server1 08:58:05 08/18/2016\\n"));
		assertEquals("[1.0]", String.valueOf(JbJPAJobTest.poll(test).get("Status Code:0")));
	}

	@Test
	void eachRunKeepsTheDetailOfItsOwnProblemsOnly(@TempDir Path dir) throws Exception {
		NbkpPblmRcrdTest test = new NbkpPblmRcrdTest(args(dir, "TIME SERVER/CLIENT TEXT\\n\\n01/02/2024 10:00:00 server1 client1 backup failed\\n"));
		MariaJobTest.poll(test);
		assertEquals("[1.0]", String.valueOf(MariaJobTest.poll(test)));
		assertEquals(1, test.getDdData().size(), String.valueOf(test.getDdData()));
	}

	/** The test's arguments, its bperror a script in dir that prints output (printf escapes). */
	static String[] args(Path dir, String output) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path bperror = dir.resolve("bperror");
		Files.writeString(bperror, "#!/bin/sh\nprintf '" + output + "'\n");
		bperror.toFile().setExecutable(true);
		return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-Netbackup_adminCMD_location", dir.toString()};
	}
}
