package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ODBFileUsageTest polled three times in a JVM of its own, with a powershell.exe of the test's own
 * on PATH that answers the initial domain script with one initial domain and each run of the usage
 * script with the next line of polls.txt.
 */
public class ODBFileUsageJobTest {

	/** Builds the test from the arguments, as the agent does, and runs three polls with its measures printed. */
	public static class Polls {
		public static void main(String[] args) throws Exception {
			ODBFileUsageTest test = new ODBFileUsageTest(args);
			test.egPrint = true;
			for (int i = 0; i < 3; i++)
				test.computeMeasures(new Hashtable());
		}
	}

	@Test
	void theGrowthRateFollowsTheFileCount(@TempDir Path dir) throws Exception {
		// no measures line, then 100 files, then 90
		Files.writeString(dir.resolve("polls.txt"), "TotalFilesDD~a.txt\nmeasures~100~50~10\nmeasures~90~50~10\n");
		String script = "d=$(dirname \"$0\")\ncase \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*ODBFileUsageDtls*) n=$(($(cat $d/n 2>/dev/null || echo 0)+1)); echo $n > $d/n; sed -n \"${n}p\" $d/polls.txt ;;\nesac\n";
		String out = HttpTestJobTest.runFromMain(dir, ExcRepHealthJobTest.onPath(dir, "powershell.exe", script),
				"unnamed.ODBFileUsageJobTest$Polls", "-host", "127.0.0.1", "-port", "NULL", "-O365_User_Name", "admin@contoso.com",
				"-O365_Password", "secret", "-Proxy_Host", "none", "-Proxy_Port", "none", "-Proxy_User_Name", "none",
				"-Proxy_Password", "none", "-Domain_User_Name", "none", "-Domain_Password", "none", "-Domain_Name", "none");
		assertEquals("MEASURES : [-5.0, -5.0, -5.0, 0.0]\nMEASURES : [100.0, 50.0, 10.0, 0.0]\nMEASURES : [90.0, 50.0, 10.0, -10.0]",
				out.lines().filter(line -> line.startsWith("MEASURES")).collect(Collectors.joining("\n")), out);
	}
}
