package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * NwAdapterTestGeneric as NwAdapterTest_cf runs it for a Linux host, over rexec to a local server
 * (IsiNodeCapactyJobTest.rexecd) that answers its commands.
 */
public class NwAdapterJobTest {

	static final String LSPCI = "/sbin/lspci | grep 'Ethernet controller' | cut -d':' -f1,3";

	static Hashtable linux(Map<String, String> answers) throws Exception {
		try (ServerSocket rexecd = IsiNodeCapactyJobTest.rexecd(answers)) {
			return new NwAdapterTestGeneric("rexec", "127.0.0.1", rexecd.getLocalPort(), "admin", "secret").getActualResultsOnLinux();
		}
	}

	@Test
	void anInterfaceListedAfterTheLoopbackIsReported() throws Exception {
		Hashtable adapters = linux(Map.of("/sbin/ifconfig",
				"eth0      Link encap:Ethernet  HWaddr 00:15:f2:0a:d8:04\n          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n\n"
				+ "lo        Link encap:Local Loopback\n          inet addr:127.0.0.1  Mask:255.0.0.0\n          UP LOOPBACK RUNNING  MTU:16436  Metric:1\n\n"
				+ "wlan0     Link encap:Ethernet  HWaddr 00:60:52:05:05:a3\n          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n"));
		assertEquals(Arrays.asList("RUNNING", "00:15:f2:0a:d8:04", "-"), adapters.get("eth0"), String.valueOf(adapters));
		assertEquals(Arrays.asList("RUNNING", "00:60:52:05:05:a3", "-"), adapters.get("wlan0"), String.valueOf(adapters));
		assertEquals(2, adapters.size(), String.valueOf(adapters));
	}

	@Test
	void anAdapterWithoutABusGetsNoneOfAnothers() throws Exception {
		Hashtable adapters = linux(Map.of(LSPCI, "1: Intel 82545EM\n", "ip addr",
				"2: eth0: <BROADCAST,MULTICAST,UP> mtu 1500 qdisc pfifo_fast state UP qlen 1000\n    link/ether 00:19:99:bf:72:b2 brd ff:ff:ff:ff:ff:ff\n"
				+ "3: eth1: <BROADCAST,MULTICAST,UP> mtu 1500 qdisc pfifo_fast state UP qlen 1000\n    link/ether 00:19:99:bf:72:b3 brd ff:ff:ff:ff:ff:ff\n"));
		assertEquals(Arrays.asList("UP", "00:19:99:bf:72:b2", " Intel 82545EM"), adapters.get("eth0"), String.valueOf(adapters));
		assertEquals(Arrays.asList("UP", "00:19:99:bf:72:b3", "-"), adapters.get("eth1"), String.valueOf(adapters));
	}
}
