package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EMCECSStPoolTest against a local HTTPS stand-in for the ECS management REST API (see
 * EMCECSVDCGCJobTest.ecs): one storage pool whose sealed free, provisioned and unavailable
 * totals are 1, 2 and 3 GB.
 */
public class EMCECSStPoolJobTest {

	@Test
	void sealedSizesAreAllInGB(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Object[] ecs = EMCECSVDCGCJobTest.ecs(dir, Map.of(
				"/dashboard/zones/localzone/storagepools", "{\"_embedded\": {\"_instances\": [{\"name\": \"sp1\","
						+ " \"sealedSpaceFreeTotal\": 1073741824, \"sealedSpaceProvisionedTotal\": 2147483648,"
						+ " \"sealedSpaceUnavailableTotal\": 3221225472}]}}",
				"/vdc/data-services/varrays", "{\"varray\": [{\"name\": \"sp1\", \"id\": \"urn:sp1\","
						+ " \"isProtected\": \"false\", \"isColdStorageEnabled\": \"false\"}]}"));
		try {
			EMCECSStPoolTest test = new EMCECSStPoolTest(new String[] {"-host", "127.0.0.1", "-port", (String) ecs[1],
					"-username", "monitor", "-password", "secret"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			ArrayList row = (ArrayList) test.descMeasures.get("sp1");
			assertEquals("[1.0, 2.0, 3.0]", row == null ? null : row.subList(17, 20).toString(), test.descMeasures.toString());
		} finally {
			EMCECSVDCGCJobTest.stop(ecs);
		}
	}
}
