package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XenFarmTest on the farm and desktop group lines put in the shared table, as the controller script
 * leaves them with a blank line among the groups, the farm's port answered by a local socket.
 */
public class XenFarmJobTest {

	@Test
	void aBlankGroupLineLeavesTheFarmReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try (ServerSocket farm = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			XenFarmTest test = new XenFarmTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-rptName", "xenfarm-a"});
			test.egPrint = false;
			test.measurePeriod = Long.MAX_VALUE / 2; // no controller script is run, the tables below are read
			XenDDCTestBase.farmMasterHash.put("xenfarm-a", Boolean.TRUE);
			XenDDCTestBase.totalOutputHash.put("xenfarm-a:Farm", new ArrayList(Arrays.asList(
					"Name:farm1", "Address:127.0.0.1", "Port:" + farm.getLocalPort())));
			XenDDCTestBase.totalOutputHash.put("xenfarm-a:Controllers", new ArrayList());
			XenDDCTestBase.totalOutputHash.put("xenfarm-a:DesktopGroups", new ArrayList(Arrays.asList(
					"group1;10;true;Pooled", "")));
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			ArrayList row = (ArrayList) test.descMeasures.get("farm1");
			// heartbeat, then groups available
			assertEquals("1.0 1.0", row.get(0) + " " + row.get(3));
		}
	}
}
