package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RZDWLANInfoTest over two polls of one WLAN, its SNMP walks answered from a table of OID column
 * to row {index, value}.
 */
public class RZDWLANInfoJobTest {

	@Test
	void signalReadingsAreReportedAsRead(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		final Hashtable served = new Hashtable();
		served.put("108", new String[] {"1", "wlan1"});
		served.put("12", new String[] {"1", "25"});
		served.put("16", new String[] {"1", "30"});
		served.put("14", new String[] {"1", "-95"});
		RZDWLANInfoTest test = new RZDWLANInfoTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return oid.startsWith(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.")
						&& PEPAPGrpThptJobTest.walk(this, (String[])served.get(oid.substring(oid.lastIndexOf('.') + 1)));
			}
		};
		test.egPrint = false;
		test.timeSinceLastTest = 1;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		ArrayList m = (ArrayList)test.descMeasures.get("wlan1");
		// beacon, data RSSI, noise floor
		assertEquals(Arrays.asList(25.0, 30.0, -95.0), m.subList(0, 3), String.valueOf(m));
	}
}
