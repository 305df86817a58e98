package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisBGPRouteTest_cf over the "show ip route" output of a router (CisExtndACLJobTest.answers).
 */
public class CisBGPRouteJobTest {

	@Test
	void aRouteIsReportedOnceWithItsWholeNextHop(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CisExtndACLJobTest.answers("bgp-router", "IPRouteList",
				"Gateway of last resort is not set",
				"B        10.0.0.0/8 [20/0] via 192.168.1.1, 00:01:23");
		CisBGPRouteTest_cf test = new CisBGPRouteTest_cf(CisExtndACLJobTest.args("bgp-router")) {
			public void collectMeasures() {
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("{BGP/10.0.0.0/8=[20/0, 192.168.1.1, 00:01:23]}", test.descMeasures.toString());
	}
}
