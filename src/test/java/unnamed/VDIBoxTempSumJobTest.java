package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VDIBoxTempSumTest on a template and its instances put in the shared tables, as the store files
 * template.cli and instance.cli leave them after parsing.
 */
public class VDIBoxTempSumJobTest {

	@Test
	void aTemplateWithAllDesktopsInUseIsReportedFullyUsed(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VDIBoxTempSumTest test = new VDIBoxTempSumTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vdibox-sum-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no ssh command is run, the tables below are read
		VDIinBoxTestBase.measureHashTable.put("TemplateOutput:vdibox-sum-a", new ArrayList(Arrays.asList(
				VDIBoxDesktopJobTest.record("name", "win10", "max", "2", "id", "t1"))));
		VDIinBoxTestBase.measureHashTable.put("InstanceOutput:vdibox-sum-a", new ArrayList(Arrays.asList(
				VDIBoxDesktopJobTest.record("template", "t1", "status", "running", "location", "h1", "remoting", "hdx"),
				VDIBoxDesktopJobTest.record("template", "t1", "status", "running", "location", "h1", "remoting", "rdp"))));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// used, available, percentage usage, in preparation, holding, broken, starting
		assertEquals("[2.0, 0.0, 100.0, 0.0, 0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("win10")));
	}
}
