package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CisQosClasMapStTest over three polls of one class map (web on Gi0/1), its SNMP walks answered
 * from rows {index, value} (PEPAPGrpThptJobTest.walk).
 */
public class CisQosClasMapStJobTest {

	@Test
	void aFailedCounterReadIsNoZeroBaselineForTheNextPoll(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable walks = new Hashtable();
		walks.put(".1.3.6.1.4.1.9.9.166.1.1.1.1.4", new String[] {"1", "3"});
		walks.put(".1.3.6.1.2.1.2.2.1.2.3", new String[] {"", "Gi0/1"});
		walks.put(".1.3.6.1.4.1.9.9.166.1.5.1.1.2", new String[] {"1.5", "1000"});
		walks.put(".1.3.6.1.4.1.9.9.166.1.5.1.1.3", new String[] {"1.5", "2"});
		walks.put(".1.3.6.1.4.1.9.9.166.1.7.1.1.1.1000", new String[] {"", "web"});
		CisQosClasMapStTest test = new CisQosClasMapStTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "qos-router"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.measurePeriod = 0;
		String packets = ".1.3.6.1.4.1.9.9.166.1.15.1.1.2.1.5";
		walks.put(packets, new String[] {"", "1000"});
		test.computeMeasures(new Hashtable());
		walks.remove(packets);
		test.computeMeasures(new Hashtable());
		walks.put(packets, new String[] {"", "1100"});
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("Gi0/1^web")),
				test.descMeasures.toString());
	}
}
