package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VMViewRDSHostsTest on the RDS farm and pool usage sections of the view script's output, put in
 * the shared tables as a collection leaves them.
 */
public class VMViewRDSHostsJobTest {

	@Test
	void aHostWithoutSessionsAfterABusyHostReportsNone(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VMViewRDSHostsTest test = new VMViewRDSHostsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "viewrds-a", "-mCount", "12"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // the script is not run, the tables below are read
		VMwareViewBase.rdsfarmListHash.put("viewrds-a", new ArrayList(Arrays.asList(
				"rds1.corp.local#150#1#farm1#x#7.13#7.13#1#AVAILABLE#True#0",
				"rds2.corp.local#150#0#farm2#x#7.13#7.13#1#AVAILABLE#True#0")));
		VMwareViewBase.PoolUsageHash.put("viewrds-a", new ArrayList(Arrays.asList(
				"remotesessions starts^!^s1#CORP\\u1#client1#farm1#60000#RDS#connected#BLAST#desktop#Session/1")));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// availability, sessions, desktops, disconnected, apps, disconnected apps, 3 states, PCoIP, Blast, RDP
		assertEquals("[-5.0, 1.0, 1.0, 0.0, 0.0, 0.0, -5.0, 22.0, 0.0, 0.0, 1.0, 0.0]",
				String.valueOf(test.descMeasures.get("rds1.corp.local~farm1")));
		assertEquals("[-5.0, 0.0, 0.0, 0.0, 0.0, 0.0, -5.0, 22.0, 0.0, 0.0, 0.0, 0.0]",
				String.valueOf(test.descMeasures.get("rds2.corp.local~farm2")));
	}
}
