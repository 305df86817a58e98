package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraVBoxGuestTest on VBoxManage output put in the shared VirtualBox table, as the base class leaves it.
 */
public class OraVBoxGuestJobTest {

	private static OraVBoxGuestTest run(Path dir, String rptName) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraVBoxGuestTest test = new OraVBoxGuestTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", rptName});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no VBoxManage command is run, the table below is read
		// desk1 runs but its showvminfo and metrics output is missing; desk2 runs with both; off1 is off
		OraVdiVMBoxTestBase.measureHashTable.put("VMBoxTotalVms:" + rptName, new ArrayList(Arrays.asList(
				"\"desk1 (pool1)\" {11111111-1111-1111-1111-111111111111}",
				"\"desk2 (pool1)\" {22222222-2222-2222-2222-222222222222}",
				"\"off1\" {33333333-3333-3333-3333-333333333333}")));
		OraVdiVMBoxTestBase.measureHashTable.put("VMBoxRunningVms:" + rptName, new ArrayList(Arrays.asList(
				"\"desk1 (pool1)\"", "\"desk2 (pool1)\"")));
		Hashtable infos = new Hashtable();
		infos.put("\"desk2 (pool1)\"", new ArrayList(Arrays.asList("Memory size:          1024MB",
				"VRAM size:            8MB", "Number of CPUs:       2", "Configured memory balloon size: 0MB")));
		Hashtable cpus = new Hashtable();
		cpus.put("\"desk2 (pool1)\"", new ArrayList(Arrays.asList("desk2 (pool1) CPU/Load/User:avg 10.00%",
				"desk2 (pool1) CPU/Load/Kernel:avg 5.00%", "desk2 (pool1) RAM/Usage/Used 524288 kB")));
		OraVdiVMBoxTestBase.measureHashTable.put("VMBoxRunningVmsWithInfos:" + rptName, infos);
		OraVdiVMBoxTestBase.measureHashTable.put("VMBoxRunningVmsWithCPUInfos:" + rptName, cpus);
		test.executeTest();
		return test;
	}

	static String[] values(EgTest test, String descriptor) {
		Enumeration e = test.results.elements();
		while (e.hasMoreElements()) {
			EgResultSet rs = (EgResultSet)e.nextElement();
			if (rs.index.endsWith("+" + descriptor)) {
				return rs.values;
			}
		}
		fail(descriptor + " not reported: " + test.results.keySet());
		return null;
	}

	@Test
	void aRunningVmAfterOneWithoutDataIsReported(@TempDir Path dir) {
		OraVBoxGuestTest test = run(dir, "vbox-a");
		String[] desk2 = values(test, "desk2");
		assertEquals(1.0, Double.parseDouble(desk2[0]), 0.0, String.join(" ", desk2)); // powered on
		assertEquals(1024.0, Double.parseDouble(desk2[1]), 0.0, String.join(" ", desk2));
	}

	@Test
	void aPoweredOffVmIsReportedByItsName(@TempDir Path dir) {
		OraVBoxGuestTest test = run(dir, "vbox-b");
		String[] off1 = values(test, "off1");
		assertEquals(0.0, Double.parseDouble(off1[0]), 0.0, String.join(" ", off1));
	}
}
