package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DominoNetTest over three polls ten seconds apart, its SNMP walks of the port table answered
 * from a table of column to value for the one port.
 */
public class DominoNetJobTest {

	private static final String COL = ".1.3.6.1.4.1.334.72.1.1.7.6.1.";

	static class Walked extends DominoNetTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-snmpPort", "161", "-snmpCommunity", "public"});
			egPrint = false;
		}

		public void initTest() {
			super.initTest();
			timeSinceLastTest = 10;
		}

		public boolean runSnmpCmdForOid(String oid) {
			lhs = new String[] {"1"};
			rhs = new String[] {(String)walks.get(oid.substring(COL.length()))};
			return true;
		}

		double bytesReceivedRate(long bytes) {
			walks.put("2", "TCPIP");
			walks.put("3", String.valueOf(bytes));
			for (int col = 4; col <= 11; col++) {
				walks.put(String.valueOf(col), "0");
			}
			executeTest();
			return Double.parseDouble(((EgResultSet)results.values().iterator().next()).values[0]);
		}
	}

	@Test
	void eachRateIsMeasuredFromTheLastPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.bytesReceivedRate(1000);
		assertEquals(100.0, test.bytesReceivedRate(2000));
		assertEquals(100.0, test.bytesReceivedRate(3000));
	}
}
