package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UPSLineTest with its walk of the standard UPS objects answered from rows {OID suffix, value}:
 * one input line and one output line.
 */
public class UPSLineJobTest {

	@Test
	void theLineVoltageAndTheOutputCurrentAreReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final String[] rows = {
			"3.1.0", "4",          // input line bads
			"3.2.0", "1",          // input lines
			"3.3.1.2.1", "500",    // input frequency, 0.1 Hz
			"3.3.1.3.1", "230",    // input voltage
			"4.2.0", "499",        // output frequency, 0.1 Hz
			"4.3.0", "1",          // output lines
			"4.4.1.2.1", "229",    // output voltage
			"4.4.1.3.1", "35",     // output current, 0.1 A
		};
		UPSLineTest test = new UPSLineTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, rows);
			}
		};
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals(230.0, (Double)test.measures.get(0), test.measures.toString());
		assertEquals(3.5, (Double)test.measures.get(3), 1e-9, test.measures.toString());
	}
}
