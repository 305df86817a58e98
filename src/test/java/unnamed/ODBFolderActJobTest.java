package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ODBFolderActTest run in a JVM of its own (EXOMailRndTripJobTest.run) with a powershell.exe of the
 * test's own on PATH: it answers the initial domain script with one initial domain and the activity
 * script with the records given; eg_tests.ini names FolderCreated and the role id 3 only.
 */
public class ODBFolderActJobTest {

	/** The output of the OneDrive activity test named test, for the activity records given ("...!>" lines). */
	static String run(Path dir, String records, String test) throws Exception {
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("eg_tests.ini"), "[AGENT_SETTINGS]\nODBShowUserFileAct=false\n[O365_Activities]\n"
				+ "File and page activities=\nFolder activities=1#Created#FolderCreated\nSynchronization activities=\n"
				+ "Sharing and access request activities=\nSite administration activities=1#Owner#3\n");
		Files.writeString(dir.resolve("act.txt"), "FilePageOpeartion~!~FileAccessed~!~1!>\n" + records);
		return EXOMailRndTripJobTest.run(dir, "case \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*ODBActOperations*) cat \"$(dirname \"$0\")/act.txt\" ;;\nesac\n", test,
				"-Report_system_account_log_entries", "false", "-Proxy_User_Name", "none", "-Proxy_Password", "none");
	}

	@Test
	void anOperationWithoutAFriendlyNameKeepsTheMeasures(@TempDir Path dir) throws Exception {
		String out = run(dir, "FolderOpeartion~!~FolderCreated~!~2!>\nFolderClientIP#127.0.0.1#FolderCreated,FolderRenamed#3!>\n",
				"unnamed.ODBFolderActTest");
		// two operations on one line, no user, one client IP
		assertTrue(out.contains("MEASURES : [2.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0]"), out);
	}
}
