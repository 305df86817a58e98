package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VmgOSMemoryTest's parser of a Windows guest's "name: value" memory lines (megabytes; the
 * modified and standby lists in bytes): total, used, free, utilization.
 */
public class VmgOSMemoryJobTest {

	@Test
	void aValueThatCannotBeReadLeavesUsedAndUtilizationUnknown(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VmgOSMemoryTest test = new VmgOSMemoryTest(new String[] {"-host", "127.0.0.1", "-port", "443"});
		test.egPrint = false;
		test.esxi = new ESX3iInfo("esx1");
		test.descMeasures = new Hashtable();
		VmGuest vm = new VmGuest();
		vm.setVmName("vm1");
		vm.setOs("windows");
		Hashtable context = new Hashtable();
		context.put("vmg", vm);
		VmgOSMemoryTestHelper helper = new VmgOSMemoryTestHelper(test);
		helper.parseWindowsOutput(new ArrayList(Arrays.asList("Total: 4096", "Free: -")), context);
		assertEquals(Arrays.asList(4096.0, -5.0, -5.0, -5.0), test.descMeasures.get("vm1"));
		helper.parseWindowsOutput(new ArrayList(Arrays.asList("Total: -", "AvailablePhysicalMemory: 1024",
				"ModifiedPageListBytes: 0")), context);
		assertEquals(Arrays.asList(-5.0, -5.0, 1024.0, -5.0), test.descMeasures.get("vm1"));
	}
}
