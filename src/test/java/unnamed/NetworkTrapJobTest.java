package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NetworkTrapTest counting the traps of the agent's trap log, received between two runs, whose
 * variables match its filter.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NetworkTrapJobTest {

	@Test
	void aTrapWhoseValueNamesTheSenderLeavesTheNextTrapCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path log = Files.createDirectories(dir.resolve("agent/logs")).resolve("eg_snmptrap.log");
		NetworkTrapTest test = new NetworkTrapTest(new String[] {"-host", "127.0.0.1", "-port", "161",
				"-sourceaddress", "all", "-oidvalue", "Fan:*fan*", "-showoid", "false", "-trapoids", "all"});
		test.egPrint = false;
		test.logFilePath = log.toString();
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Files.writeString(log, "Sender~localhost [127.0.0.1]|Trap_OID~.1.3.6.1.4.1.9.0.1|Trap_sent_Time~2024-03-01-10-00-00"
				+ "|Variables~.1.3.6.1.4.1.9.2.1.0 \"Sender link down\"\n"
				+ "Sender~localhost [127.0.0.1]|Trap_OID~.1.3.6.1.4.1.9.0.2|Trap_sent_Time~2024-03-01-10-00-05"
				+ "|Variables~.1.3.6.1.4.1.9.2.2.0 \"fan failed\"\n");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0), test.descMeasures.get("Fan"), test.descMeasures.toString());
	}
}
