package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BTSendPortsTest over three samples of the port lines its PowerShell script would give, both
 * Active ports leaving the Active state in the last one.
 */
public class BTSendPortsJobTest {

	@Test
	void portsThatLeaveTheActiveStateAreCountedAndListedUnderTheirState(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		BTSendPortsTest test = new BTSendPortsTest(new String[] {"-host", "127.0.0.1", "-rptName", "btsend"});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		BTPortBase.outputHash.put("btsend:SendPorts", new ArrayList(Arrays.asList("p1#~#Active#~#static#~#FILE", "p2#~#Active#~#static#~#HTTP")));
		test.computeMeasures(new Hashtable());
		BTPortBase.outputHash.put("btsend:SendPorts", new ArrayList(Arrays.asList("p1#~#Stopped#~#static#~#FILE", "p2#~#Unelisted#~#static#~#HTTP")));
		test.computeMeasures(new Hashtable());
		// stopped, unelisted, total, active to unelisted, active to stopped
		assertEquals("[1.0, 1.0, 2.0, 1.0, 1.0]", String.valueOf(test.measures));
		assertEquals("[p1#~#static#~#FILE]", String.valueOf(test.ddHash.get("ActiveToStoppedPorts")));
		assertEquals("[p2#~#static#~#HTTP]", String.valueOf(test.ddHash.get("ActiveToUnelistedPorts")));
	}
}
