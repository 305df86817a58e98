package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VmgDiskActivityTest's parser of an AIX guest's "iostat -d" output (two reports, the second one
 * measured) beside its "iostat -D" detail report.
 */
public class VmgDiskActivityJobTest {

	@Test
	void aDetailReportWithoutDiskBlocksLeavesTheDisksReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VmgDiskActivityTest test = new VmgDiskActivityTest(new String[] {"-host", "127.0.0.1", "-port", "443"});
		test.egPrint = false;
		test.esxi = new ESX3iInfo("esx1");
		test.measureCount = 14;
		test.descMeasures = new Hashtable();
		VmGuest vm = new VmGuest();
		vm.setVmName("vm1");
		vm.setOs("aix");
		Hashtable context = new Hashtable();
		context.put("vmg", vm);
		ArrayList iostat = new ArrayList(Arrays.asList(
				"Disks:        % tm_act     Kbps      tps    Kb_read   Kb_wrtn",
				"hdisk0           1.0      10.0       2.0      100      200",
				"hdisk1           2.0      20.0       3.0      300      400",
				"Disks:        % tm_act     Kbps      tps    Kb_read   Kb_wrtn",
				"hdisk0          40.0      80.0       9.0       10       20",
				"hdisk1           5.0      50.0       6.0       30       40"));
		ArrayList detail = new ArrayList(Arrays.asList(
				"System configuration: lcpu=2 drives=2 paths=2 vdisks=0",
				"hdisk0           xfer:  %tm_act      bps      tps      bread      bwrtn"));
		new VmgDiskActivityTestHelper(test).parseAixOutput(iostat, detail, context);
		assertEquals(Arrays.asList(40.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, 2.0, -5.0, 4.0, -5.0, -5.0, -5.0),
				test.descMeasures.get("vm1:hdisk0"));
		assertEquals(5.0, ((ArrayList) test.descMeasures.get("vm1:hdisk1")).get(0));
		// the busy first disk marks the guest active, though the last one is idle
		assertEquals(Boolean.TRUE, test.ddExecuteForVmsHash.get("vm1"));
	}
}
