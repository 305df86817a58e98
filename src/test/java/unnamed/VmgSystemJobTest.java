package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VmgSystemTest's parsers on the output of a guest's system command, as the test hands it over.
 */
public class VmgSystemJobTest {

	static VmgSystemTest test(Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VmgSystemTest test = new VmgSystemTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		return test;
	}

	static Hashtable guest() {
		VmGuest vmg = new VmGuest("127.0.0.1");
		vmg.setVmName("vm1");
		Hashtable systemtest = new Hashtable();
		systemtest.put("vmg", vmg);
		return systemtest;
	}

	@Test
	void aWindowsProcessorBeyondTheCountLeavesTheRowsReported(@TempDir Path dir) {
		VmgSystemTest test = test(dir);
		new VmgSystemTestHelper(test).parseWindowsOutput(new ArrayList(Arrays.asList("NumberOfProcessors=1",
				"Processor##0=40#15", "Processor##1=30#10")), guest());
		assertEquals(40.0, ((ArrayList) test.descMeasures.get("vm1:Processor_0")).get(0), test.descMeasures.toString());
	}

	@Test
	void aLinuxLineWithTwoProcessorsReportsBoth(@TempDir Path dir) {
		VmgSystemTest test = test(dir);
		new VmgSystemTestHelper(test).parseLinuxVmOutput(new ArrayList(Arrays.asList(
				"cpu=0##0.26##0.00##0.16##0.00##0.00##0.00##99.56##0.00@#@cpu=1##0.00##0.00##0.00##0.00##0.00##0.00##100.00##0.00")), guest());
		assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 100.0, 0.0]", String.valueOf(test.descMeasures.get("vm1:cpu=1")),
				test.descMeasures.toString());
	}
}
