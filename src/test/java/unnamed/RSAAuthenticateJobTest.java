package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RSAAuthenticateTest polling a local snmpd twice: between the polls 600 more requests came in, 3 of
 * them failed.
 */
public class RSAAuthenticateJobTest {

	@Test
	void theFailurePercentIsOfTheRequestsOfTheInterval(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		RSAAuthenticateTest test = new RSAAuthenticateTest(new String[] {"-host", "127.0.0.1", "-port", "161",
				"-snmpport", String.valueOf(snmpPort), "-snmpcommunity", "rsacomm", "-snmpversion", "v2"});
		test.egPrint = false;
		poll(test, dir, snmpPort, 600, 590, 10);
		poll(test, dir, snmpPort, 1200, 1187, 13);
		// requests, successes, failures, failed percent
		assertEquals(600.0, ((Double)test.measures.get(0)).doubleValue(), 0.0, test.measures.toString());
		assertEquals(3.0, ((Double)test.measures.get(2)).doubleValue(), 0.0, test.measures.toString());
		assertEquals(0.5, ((Double)test.measures.get(3)).doubleValue(), 1e-9, test.measures.toString());
	}

	private static void poll(RSAAuthenticateTest test, Path dir, int snmpPort, int total, int success, int failed)
			throws Exception {
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity rsacomm 127.0.0.1\n"
				+ "override .1.3.6.1.4.1.2197.20.10.0 integer " + total + "\n"
				+ "override .1.3.6.1.4.1.2197.20.12.0 integer " + success + "\n"
				+ "override .1.3.6.1.4.1.2197.20.14.0 integer " + failed + "\n"
				+ "override .1.3.6.1.4.1.2197.30.1.9.0 integer 1\n"
				+ "override .1.3.6.1.4.1.2197.30.1.10.0 integer 1\n");
		try {
			test.computeMeasures(new Hashtable());
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
