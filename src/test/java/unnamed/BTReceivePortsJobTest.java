package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BTReceivePortsTest over three samples of the receive location lines its PowerShell script would
 * give, an enabled location becoming disabled in the last one.
 */
public class BTReceivePortsJobTest {

	@Test
	void anEnabledLocationThatIsDisabledNowIsCountedAndListed(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		BTReceivePortsTest test = new BTReceivePortsTest(new String[] {"-host", "127.0.0.1", "-rptName", "btreceive"});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		BTPortBase.outputHash.put("btreceive:ReceivePorts", new ArrayList(Arrays.asList("r1#~#loc1#~#true#~#FILE", "r2#~#loc2#~#true#~#HTTP")));
		test.computeMeasures(new Hashtable());
		BTPortBase.outputHash.put("btreceive:ReceivePorts", new ArrayList(Arrays.asList("r1#~#loc1#~#true#~#FILE", "r2#~#loc2#~#false#~#HTTP")));
		test.computeMeasures(new Hashtable());
		// enabled, enabled to disabled
		assertEquals("[1.0, 1.0]", String.valueOf(test.measures));
		assertEquals("[r2#~#loc2#~#HTTP]", String.valueOf(test.ddHash.get("EnableToDiabledPorts")));
	}
}
