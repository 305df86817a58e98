package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EXOSrvcHlhTest run in a JVM of its own (EXOMailRndTripJobTest.run) with a powershell.exe of the
 * test's own on PATH: it answers the initial domain script with one initial domain, and the
 * service health script with one maintenance event for Exchange Online and no incident.
 */
public class EXOSrvcHlhJobTest {

	@Test
	void aMaintenanceWithoutIncidentsIsCounted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("health.txt"), "Service health\n"
				+ "Maintenance~!~MO1~!~Planned~!~2024-01-01~!~2024-01-02~!~2024-01-01~!~Exchange Online~!~Microsoft~!~"
				+ "PlannedMaintenance~!~Mail flow~!~Exchange~!~Title: upgrade##msage##\n");
		String out = EXOMailRndTripJobTest.run(dir, "case \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*EXOservHeal*) cat \"$(dirname \"$0\")/health.txt\" ;;\nesac\n", "unnamed.EXOSrvcHlhTest");
		// no incident, one maintenance event, service not exempt
		assertTrue(out.contains("MEASURES : [0.0, 1.0, 1.0]"), out);
	}
}
