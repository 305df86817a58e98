package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CloudInstanceDetails, the collector thread of one region, as CloudRegionDetails starts and polls it.
 */
public class CloudInstanceDetailsJobTest {

	@Test
	void aRegionThatCannotBeConnectedEndsDone(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		// No access keys: the connection to the region is not made.
		CloudInfo account = new CloudInfo("aws");
		CloudRegions region = new CloudRegions("aws");
		region.setRegionName("us-east-1");
		region.setRegionEndPoint("https://127.0.0.1:9");
		CloudInstanceDetails details = new CloudInstanceDetails(account, region);
		details.join(30000);
		assertTrue(details.isDone());
	}
}
