package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tests of a mail gateway's SNMP agent against a local snmpd that serves the gateway's
 * objects, started again with other values between two polls.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class McfeeJobTest {

	private static final String GATEWAY = "override .1.3.6.1.4.1.1230.2.4.1.2.";

	@Test
	void aBlankOverallStatusLeavesTheOtherStatuses(@TempDir Path dir) throws Exception {
		String status = GATEWAY + "6.1.";
		String served = status + "1.0 octet_str \"\"\n" + status + "2.0 octet_str ok\n" + status + "3.0 octet_str running\n"
				+ status + "4.0 octet_str 1\n" + status + "5.0 octet_str reachable\n" + status + "6.0 octet_str 5.3\n"
				+ status + "7.0 octet_str no\n";
		McfeeCMATest_cf test = new McfeeCMATest_cf(args(dir));
		assertEquals(Arrays.asList("-", "ok", "running", "Managed mode", "reachable", "5.3", "no"), poll(test, dir, served));
	}

	@Test
	void rootPartitionSizesAreInMegabytesLikeTheLogPartition(@TempDir Path dir) throws Exception {
		String served = GATEWAY + "3.1.31.0 integer 4194304\n" + GATEWAY + "3.1.30.0 integer 0\n"
				+ GATEWAY + "3.1.34.0 integer 8388608\n" + GATEWAY + "3.1.33.0 integer 2097152\n";
		McfeeLogpartTest test = new McfeeLogpartTest(args(dir));
		assertEquals(Arrays.asList(4.0, 0.0, 4.0, 0.0, 8.0, 2.0, 6.0, 25.0), poll(test, dir, served));
	}

	@Test
	void aFullWorkPartitionIsZeroPercentFreeInMegabytes(@TempDir Path dir) throws Exception {
		String served = GATEWAY + "3.1.43.0 integer 3145728\n" + GATEWAY + "3.1.42.0 integer 0\n"
				+ GATEWAY + "3.1.46.0 integer 3072\n" + GATEWAY + "3.1.45.0 integer 0\n";
		McfeeWorkPartTest test = new McfeeWorkPartTest(args(dir));
		// total, available and occupied MB and percent available; then the second device table,
		// in its own units
		assertEquals(Arrays.asList(3.0, 0.0, 3.0, 0.0, 3072.0, 0.0, 3072.0, 0.0), poll(test, dir, served));
	}

	@Test
	void anUptimeThatCannotBeReadIsNoRestart(@TempDir Path dir) throws Exception {
		McfeeUpTimeTest test = new McfeeUpTimeTest(args(dir));
		poll(test, dir, GATEWAY + "3.1.1.0 integer 6000\n");
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0), poll(test, dir, ""));
	}

	@Test
	void aCounterThatCannotBeReadLeavesTheOthersChanges(@TempDir Path dir) throws Exception {
		String pop3 = GATEWAY + "5.2.";
		McfeePop3SumTest test = new McfeePop3SumTest(args(dir));
		poll(test, dir, pop3 + "1.0 integer 100\n" + pop3 + "2.0 integer 200\n" + pop3 + "3.0 integer 300\n");
		assertEquals(Arrays.asList(10.0, -5.0, 30.0), poll(test, dir, pop3 + "1.0 integer 110\n" + pop3 + "3.0 integer 330\n"));
	}

	/** The arguments of a test of the gateway whose SNMP agent will serve on a free port; dir is the install folder. */
	static String[] args(Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String port = String.valueOf(HostProcessorSnmpTest.freeUdpPort());
		return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-snmpPort", port, "-snmpCommunity", "mcfee",
				"-snmpVersion", "v2"};
	}

	/** One poll of test while an snmpd of its own serves the overrides given; the measures it reported. */
	static Object poll(EgSnmpGenericTest test, Path dir, String served) throws Exception {
		Path run = Files.createTempDirectory(dir, "snmpd");
		Process server = HostProcessorSnmpTest.snmpd(run, Integer.parseInt(test.snmpPortNo), "rocommunity mcfee 127.0.0.1\n" + served);
		try {
			return MariaJobTest.poll(test);
		} finally {
			server.destroy();
			server.waitFor();
		}
	}
}
