package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EXOSrvcHlhTest run in a JVM of its own with a powershell.exe of the test's own on PATH: it
 * answers the initial domain script with one initial domain, and the service health script with
 * one maintenance event for Exchange Online and no incident.
 */
public class EXOSrvcHlhJobTest {

	/** The test as the agent runs it: built from its arguments, one computeMeasures, measures printed. */
	public static class Run {
		public static void main(String[] args) {
			EXOSrvcHlhTest test = new EXOSrvcHlhTest(args);
			test.egPrint = true;
			test.computeMeasures(new Hashtable());
		}
	}

	@Test
	void aMaintenanceWithoutIncidentsIsCounted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("health.txt"), "Service health\n"
				+ "Maintenance~!~MO1~!~Planned~!~2024-01-01~!~2024-01-02~!~2024-01-01~!~Exchange Online~!~Microsoft~!~"
				+ "PlannedMaintenance~!~Mail flow~!~Exchange~!~Title: upgrade##msage##\n");
		Path ps = dir.resolve("powershell.exe");
		Files.writeString(ps, "#!/bin/sh\ncase \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*EXOservHeal*) cat \"$(dirname \"$0\")/health.txt\" ;;\nesac\n");
		ps.toFile().setExecutable(true);
		String out = HttpTestJobTest.runFromMain(dir, Map.of("PATH", dir + ":" + System.getenv("PATH")),
				"unnamed.EXOSrvcHlhJobTest$Run", "-host", "127.0.0.1", "-port", "NULL", "-O365_User_Name", "admin@contoso.com",
				"-O365_Password", "secret", "-Proxy_Host", "none", "-Proxy_Port", "none", "-Domain_User_Name", "none",
				"-Domain_Password", "none", "-Domain_Name", "none");
		// no incident, one maintenance event, service not exempt
		assertTrue(out.contains("MEASURES : [0.0, 1.0, 1.0]"), out);
	}
}
