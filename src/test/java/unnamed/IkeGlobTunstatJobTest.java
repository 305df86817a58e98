package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IkeGlobTunstatTest over three polls, its SNMP reads answered from a table of OID to value; the
 * device does not answer the second poll.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IkeGlobTunstatJobTest {

	private static final String BASE = ".1.3.6.1.4.1.9.9.171.1.2.1.";

	private static Hashtable counters(int requests, int active, int failed, int qmPending, int rmPending) {
		Hashtable t = new Hashtable();
		t.put(BASE + "1.0", String.valueOf(requests));
		t.put(BASE + "4.0", String.valueOf(active));
		t.put(BASE + "5.0", String.valueOf(failed));
		t.put(BASE + "12.0", String.valueOf(qmPending));
		t.put(BASE + "13.0", String.valueOf(rmPending));
		return t;
	}

	@Test
	void aPollWithNoAnswerIsNoReadingOfZero(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable[] device = {counters(5, 12, 2, 100, 200)};
		IkeGlobTunstatTest test = new IkeGlobTunstatTest(new String[] {"-host", "127.0.0.1", "-port", "161",
				"-snmpPort", "161", "-snmpCommunity", "public"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this,
						device[0] == null ? null : new String[] {"0", (String)device[0].get(oid)});
			}
		};
		JbJPAJobTest.poll(test);

		device[0] = null;
		JbJPAJobTest.poll(test);
		// the four changes since the previous poll: active tunnels, QM pending, failed, RM pending
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0), test.measures.subList(1, 5));

		device[0] = counters(6, 15, 3, 110, 230);
		JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(6.0, 3.0, 10.0, 1.0, 30.0), test.measures);
	}
}
