/*
 * Reads the Windows performance counters of SharePoint request management for every instance and
 * reports one measure row per instance. Counters come either from the local machine or, in an
 * agentless perfmon setup, from targetHost through its NetBIOS name. stopTest releases the counter
 * reader, so the next run builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPRMTest extends GenericTest {
	private String object = "SharePoint Foundation Request Management";
	private static final String counters[] = { "Routed Requests Current", "Connection Endpoints Current",
			"Last Ping Latency", "Failed Requests / Sec", "Throttled Requests / Sec", "Routed Requests / Sec",
			"Connections Reused / Sec", "Connections Current", "Average Processing Time" };
	private EgJNIUtil egPerfUtil = null;

	public SPRMTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable htValues) {
		try {
			double[][] values = null;
			String instances[] = null;
			if (!meAgentless) {
				if (object != null)
					instances = EgJNIUtil.discoverInstances(object);
				if ((instances == null) || (instances.length == 0)) {
					// Clearing object makes every later run skip discovery and stop at once, so
					// the test stays off after it finds no instances.
					object = null;
					stopTest();
					return;
				}

				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				// Returns a matrix with one row per instance, in the order of instances, and one
				// column per counter, in the order of counters.
				values = egPerfUtil.getCounterValue(object, instances, counters);
			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					System.out.println("Failed to get NbtName for " + targetHost);
					stopTest();
					return;
				}
				if (object != null)
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
				if ((instances == null) || (instances.length == 0)) {
					object = null;
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
			}
			// Also reached when the test is agentless without perfmon, since neither branch fills
			// values.
			if (values == null) {
				object = null;
				stopTest();
				return;
			}
			for (int i = 0; i < instances.length; i++) {
				String instance = instances[i];
				// The aggregate instance is skipped; the remote discovery includes it.
				if (instance.equalsIgnoreCase("_total"))
					continue;
				ArrayList properties_convert = new ArrayList();
				for (int j = 0; j < counters.length; j++) {
					// A negative reading is reported as -5, e.g. -1 becomes -5.
					double value = (values[i][j] < 0) ? -5 : values[i][j];
					properties_convert.add(new Double(value));
				}
				addNewMeasure(instance, properties_convert);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity,
					"Exception occured in " + "SPRMTest" + " - When calling the compute measure method");
		}
	}

	public void stopTest() {
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}

	/**
	 * Runs one measurement with an empty value table.
	 */
	public static void main(String args[]) {
		SPRMTest objSPRMTest = new SPRMTest(args);
		objSPRMTest.computeMeasures(new Hashtable());
	}
}
