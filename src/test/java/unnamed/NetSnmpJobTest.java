package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The UCD table tests of a host's SNMP agent: the disk table from a local snmpd, the CPU
 * counters from two walks answered in the test.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NetSnmpJobTest {

	@Test
	void freeAndUsedSpaceAreInTheUnitOfTheTotal(@TempDir Path dir) throws Exception {
		String disk = "override .1.3.6.1.4.1.2021.9.1.";
		NetSnmpDiskTest test = new NetSnmpDiskTest(McfeeJobTest.args(dir));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, disk + "2.1 octet_str /data\n" + disk + "6.1 integer 2097152\n"
				+ disk + "7.1 integer 1048576\n" + disk + "8.1 integer 1048576\n" + disk + "9.1 integer 50\n"
				+ disk + "10.1 integer 3\n");
		// total, free and used MB, percent used, percent inodes used
		assertEquals(Arrays.asList(2048.0, 1024.0, 1024.0, 50.0, 3.0), test.descMeasures.get("/data"));
	}

	@Test
	void waitTimeIsTheWaitColumnNotNice(@TempDir Path dir) throws Exception {
		// user, nice, system, idle and wait counters of two walks
		String[][] walks = {{"100", "1000", "50", "800", "10"}, {"120", "1500", "60", "840", "40"}};
		NetSnmpCpuTest test = new NetSnmpCpuTest(McfeeJobTest.args(dir)) {
			int walk = 0;

			public boolean runSnmpCmdForOid(String oid) {
				lhs = new String[] {"50.0", "51.0", "52.0", "53.0", "54.0"};
				rhs = walks[walk++];
				return true;
			}
		};
		// busy, user, system, wait and idle percent
		assertEquals("[60.0, 20.0, 10.0, 30.0, 40.0]", String.valueOf(MariaJobTest.poll(test)));
	}
}
