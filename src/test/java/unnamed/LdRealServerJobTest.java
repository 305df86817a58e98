package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * LdRealServerTest run twice against a local snmpd that serves its real-server table: the first
 * run discovers the servers, the second reads their state and counters.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LdRealServerJobTest {

	private static final String COL = "override .1.3.6.1.4.1.9.9.99.1.2.2.1.";

	/** The rows of one real server at index i, with or without its state. */
	private static String server(int i, String address, boolean withState) {
		return COL + "1." + i + " octet_str " + address + "\n" + COL + "2." + i + " integer 80\n"
				+ COL + "3." + i + " integer 1\n" + COL + "4." + i + " integer 6\n"
				+ (withState ? COL + "5." + i + " integer 4\n" : "")
				+ COL + "6." + i + " integer 100\n" + COL + "8." + i + " integer 2097152\n";
	}

	/** The state reported per real server after the second run. */
	private static TreeMap states(Path dir, String rows) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity ldcomm 127.0.0.1\n" + rows);
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			LdRealServerTest test = new LdRealServerTest(new String[] {"-host", "127.0.0.1",
					"-snmpPort", String.valueOf(snmpPort), "-snmpCommunity", "ldcomm"});
			test.egPrint = false;
			test.executeTest();
			test.executeTest();
			TreeMap states = new TreeMap();
			for (Iterator i = test.results.values().iterator(); i.hasNext();) {
				EgResultSet rs = (EgResultSet)i.next();
				states.put(rs.index.substring(rs.index.lastIndexOf(test.infoFieldSeparator) + 1), rs.values[0]);
			}
			return states;
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}

	@Test
	void theRunAfterDiscoveryReportsTheState(@TempDir Path dir) throws Exception {
		assertEquals("{127.0.0.1_80_1_6=4}", String.valueOf(states(dir, server(1, "127.0.0.1", true))));
	}

	@Test
	void aServerWithoutAStateLeavesTheOthersReported(@TempDir Path dir) throws Exception {
		assertEquals("{127.0.0.1_80_1_6=4}",
				String.valueOf(states(dir, server(1, "127.0.0.1", true) + server(2, "127.0.0.2", false))));
	}
}
