package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VmgNetworkTrafficTest over two polls of a Solaris guest's "netstat -i" output.
 */
public class VmgNetworkTrafficJobTest {

	private static ArrayList netstat(long ipkts0, long opkts0, long ipkts1, long opkts1) {
		return new ArrayList(Arrays.asList(
				"Name  Mtu  Net/Dest      Address        Ipkts  Ierrs Opkts  Oerrs Collis Queue",
				"lo0   8232 loopback      localhost      50     0     50     0     0      0",
				"net0  1500 vm1           vm1            " + ipkts0 + " 0 " + opkts0 + " 0 0 0",
				"net1  1500 vm1-b         vm1-b          " + ipkts1 + " 0 " + opkts1 + " 0 0 0"));
	}

	@Test
	void eachInterfaceGetsItsOwnRate(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VmgNetworkTrafficTest test = new VmgNetworkTrafficTest(new String[] {"-host", "127.0.0.1", "-port", "443"});
		test.egPrint = false;
		test.esxi = new ESX3iInfo("esx1");
		test.timeSinceLastTest = 10;
		VmGuest vm = new VmGuest();
		vm.setVmName("vm1");
		vm.setOs("solaris");
		Hashtable context = new Hashtable();
		context.put("vmg", vm);
		test.descMeasures = new Hashtable();
		test.parse(netstat(1000, 2000, 500, 700), context);
		test.descMeasures = new Hashtable();
		test.parse(netstat(1100, 2300, 510, 720), context);
		assertEquals(Arrays.asList(10.0, 30.0), test.descMeasures.get("vm1:net0"));
		assertEquals(Arrays.asList(1.0, 2.0), test.descMeasures.get("vm1:net1"));
	}
}
