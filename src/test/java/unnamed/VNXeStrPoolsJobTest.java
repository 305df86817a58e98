package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VNXeStrPoolsTest on the pool listing of a stand-in uemcli (UTF-16, as the test reads it).
 */
public class VNXeStrPoolsJobTest {

	static String pool(String id, String name) {
		return "1:    ID                 = " + id + "\n      Name               = " + name + "\n"
				+ "      Total space        = 4294967296 (4.0G)\n      Current allocation = 1073741824 (1.0G)\n"
				+ "      Remaining space    = 3221225472 (3.0G)\n      Subscription       = 2147483648 (2.0G)\n"
				+ "      Number of drives   = 6\n      Health state       = OK (5)\n\n";
	}

	@Test
	void poolsWithoutASubscriptionPercentAreAllReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VNXeStrPoolsTest test = new VNXeStrPoolsTest(VNXeSASJobTest.uemcli(dir,
				pool("pool_1", "Capacity") + pool("pool_2", "Performance")));
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// health, total, allocated, remaining, used %, free %, subscription, subscription %, drives
		ArrayList capacity = (ArrayList)test.descMeasures.get("Capacity");
		assertEquals(25.0, capacity.get(4));
		assertEquals(-5.0, capacity.get(7));
		assertEquals(6.0, capacity.get(8));
		assertEquals(6.0, ((ArrayList)test.descMeasures.get("Performance")).get(8));
	}
}
