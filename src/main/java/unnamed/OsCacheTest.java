/*
 * Reads the twelve counters of the "Cache" performance object on each computeMeasures call. They
 * are read either locally or, in agentless perfmon mode, on the host resolved by checkNbt, and
 * they are added as one measure row in counters order. The EgJNIUtil instance is created lazily,
 * reused across calls and released by stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class OsCacheTest extends GenericTest {
	EgJNIUtil egPerfUtil = null;
	private static String object = "Cache";
	private static String[] counters = {"Copy Read Hits %", "Copy Reads/sec", "Data Flushes/sec", "Data Map Hits %", "Data Maps/sec", 
			                  "Fast Reads/sec", "Lazy Write Flushes/sec", "Lazy Write Pages/sec", "MDL Read Hits %", "MDL Reads/sec", 
			                  "Pin Read Hits %", "Read Aheads/sec"};


	public OsCacheTest(String[] args) {
		super(args);
		// The count of 12 matches the length of counters, one measure per counter.
		setMeasureCount(12);
		isDynamicInfoTest = true;
	}

	
	public void computeMeasures(Hashtable table) {
		double[] counterValue = null;
		ArrayList values = new ArrayList();
		// In agentless mode without perfmon, counterValue stays null and the test is stopped
		// below.
		if (!meAgentless) {
			if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
			counterValue = egPerfUtil.getCounterValue(object, counters);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) return;
			// The host availability call happens only before the first remote read, because the
			// utility is then reused until stopTest clears it.
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			counterValue = egPerfUtil
					.getCounterValue(object, counters, nbtName, "perfmon");
		}
		// Releasing the utility here means the next call creates a new one.
		if (counterValue == null) {
			stopTest();
			return;
		}
		// negative counter values are reported as -5
		for (int i = 0; i < counterValue.length; i++) {
			double c = counterValue[i];
			if (c < 0) values.add(new Double(-5));
			else values.add(new Double(c));
		}
		addNewMeasure(values);
	}

	public void stopTest() {
		if (egPerfUtil != null) egPerfUtil.stop();
		egPerfUtil = null;
	}

	
	/**
	 * Performs a single collection with an empty table.
	 */
	public static void main(String[] args) {
		OsCacheTest osCacheTest = new OsCacheTest(args);
		Hashtable table = new Hashtable();
		osCacheTest.computeMeasures(table);
	}

}
