package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXDServersTest over the server machine rows that CtxXcXDODataBase keeps per delivery group.
 */
public class CtxXcXDServersJobTest {

	/** A machine row: name in column 1, power state in 15, utilizations (hundredths) in 31 to 35. */
	private static ArrayList machine(String name, int powerState, Integer cpu) {
		ArrayList row = new ArrayList();
		for (int i = 0; i < 36; i++)
			row.add(null);
		row.set(1, name);
		row.set(15, Integer.valueOf(powerState));
		row.set(16, Integer.valueOf(0));
		row.set(31, cpu);
		return row;
	}

	@Test
	void aMachineWithoutUtilizationLeavesTheGroupAndSummaryRows(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxXcXDServersTest test = new CtxXcXDServersTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		// the first collection of the period finds no controller; the rows come in afterwards
		test.collectMetrics();
		Hashtable groups = new Hashtable();
		// vda1 is on (state 3) at 50% CPU; vda2 is off (state 2) with 30% CPU and no other readings
		groups.put("dg1", new ArrayList(Arrays.asList(machine("vda1", 3, 5000), machine("vda2", 2, 3000))));
		CtxXcXDODataBase.siteOutputHash.put(test.reportingName + ":Server Machines", groups);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(30.0, ((ArrayList)test.descMeasures.get("vda2")).get(5));
		// the average CPU is taken over the machines it counts: vda1 alone
		assertEquals(50.0, ((ArrayList)test.descMeasures.get("dg1:All")).get(5));
		assertEquals(50.0, ((ArrayList)test.descMeasures.get("Summary")).get(5));
	}
}
