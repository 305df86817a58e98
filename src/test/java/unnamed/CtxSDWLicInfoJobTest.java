package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxSDWLicInfoTest on the output of "license_info" as the base stores it after its SSH session.
 */
public class CtxSDWLicInfoJobTest {

	@Test
	void anAgentOnAGermanLocaleReadsTheEnglishDates(@TempDir Path dir) throws Throwable {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ArrayList lines = new ArrayList(Arrays.asList("License Status: Licensed", "Model: m", "Serial: s",
				"Edition: e", "Type: t", "Aggregate Bandwidth: 2 Gbps", "Max Sites: 4", "Host ID: h",
				"Start Date: Mon Jan 01 10:00:00 2024", "Expiry Date: Thu Dec 31 10:00:00 2099"));
		ESIndexingJobTest.inGerman(() -> {
			CtxSDWLicInfoTest test = new CtxSDWLicInfoTest(new String[] {"-host", "127.0.0.1", "-port", "22"}) {
				@Override
				protected void collectMeasures() {
					CtxSDWWlinkStJobTest.given(reportingName, "LicenseInfoList", lines);
				}
			};
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertNotNull(test.measures, "no measures were reported");
			assertEquals(Arrays.asList(0.0, 2000.0), test.measures.subList(0, 2));
			assertTrue(((Double) test.measures.get(2)).doubleValue() > 0, String.valueOf(test.measures));
		});
	}
}
