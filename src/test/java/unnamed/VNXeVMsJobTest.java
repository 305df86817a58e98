package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VNXeVMs_cf on the VM and VM device listings of a stand-in uemcli (UTF-16, as the test reads them).
 */
public class VNXeVMsJobTest {

	static String vm(String id, String name) {
		return "1:    ID          = " + id + "\n      Name        = " + name + "\n      vCenter     = vc1\n"
				+ "      ESX server  = esx1\n      State       = Running\n      OS          = Linux\n\n";
	}

	@Test
	void aVmWithoutDevicesLeavesTheOthersReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.writeString(dir.resolve("vms"), vm("vm_1", "web") + vm("vm_2", "db"), StandardCharsets.UTF_16);
		Files.writeString(dir.resolve("disks"), "1:    Name      = Hard disk 1\n      Type      = Virtual disk\n"
				+ "      Capacity  = 10G\n      Datastore = ds1\n", StandardCharsets.UTF_16);
		Path cli = dir.resolve("uemcli");
		// vm_2 has no device, so its device listing is empty
		Files.writeString(cli, "#!/bin/sh\ncase \"$*\" in\n*vmdevice*vm_1*) cat " + dir.resolve("disks") + " ;;\n"
				+ "*vmdevice*) ;;\n*) cat " + dir.resolve("vms") + " ;;\nesac\n");
		cli.toFile().setExecutable(true);
		VNXeVMs_cf test = new VNXeVMs_cf(VNXeSASJobTest.args(dir));
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// description, vCenter, ESX server, state, OS, then the device's name, type, capacity, datastore
		assertEquals("Hard disk 1", ((ArrayList)test.descMeasures.get("web")).get(5));
	}
}
