package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TcpSnmpTest over successive polls a minute apart, its SNMP gets of the TCP MIB counters answered
 * from a field.
 */
public class TcpSnmpJobTest {

	/** The test with every counter answered with the same value, and one OID answered with text. */
	static class Polled extends TcpSnmpTest {
		Polled() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
			timeSinceLastTest = 60;
		}

		String counter;
		String textOid;

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, new String[] {"0",
					oid.equals(textOid) ? "No Such Object available on this agent at this OID" : counter});
		}

		List poll(String value, String oidAnsweredWithText) {
			counter = value;
			textOid = oidAnsweredWithText;
			computeMeasures(new Hashtable());
			return measures;
		}
	}

	@Test
	void aPollWithAnUnreadableCounterLeavesTheNextRatesRight(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Polled test = new Polled();
		test.poll("600", null);
		test.poll("630", ".1.3.6.1.2.1.6.10");
		// active, passive, failed opens/s; established; received, sent, retransmitted segments/s
		assertEquals(Arrays.asList(1.0, 1.0, 1.0, 660.0, 1.0, 1.0, 1.0), test.poll("660", null));
	}
}
