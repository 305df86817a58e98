/*
 * Reads five counters of one performance object in a single call and reports them as one row of
 * measures, with every negative reading replaced by -5. The reader is created on first use and
 * reused across runs. stopTest stops it and clears the field, and each early return calls
 * stopTest, so the next run starts with a new reader.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013RPCProTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	private static final String object = "RPC/HTTP Proxy";
	private static final String[] counters = {
		"Current Number of Unique Users",
		"Number of Back-End Connection Attempts per Second",
		"RPC/HTTP Requests per Second",
		"Total Incoming Bandwidth from Back-End Servers",
		"Total Outgoing Bandwidth to Back-End Servers" };

	public Exc2013RPCProTest(String[] tokenizer) {
		super(tokenizer);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable perfData) {	 

		try {

			double [] perfInfo = null;
			if (!meAgentless) {
				// NonAgentless Server
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				perfInfo = egPerfUtil.getCounterValue(object, counters);
			} else {
				if (isPerfmon) { // Perfmon
					checkNbt();
					if (nbtName == null || nbtName.length() == 0) {
						System.out.println("[Exc2013RPCProTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}
					if (egPerfUtil == null) { 
						// The host check runs only when the reader is first built, not on every
						// run.
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil(); 
					}
					perfInfo = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
				}
			}				

			// Also reached in agentless mode without perfmon, where neither branch assigns
			// perfInfo.
			if (perfInfo == null) {
				stopTest();
				return;
			}

			ArrayList<Double> row = new ArrayList<Double>();
			Double val = null;
			for (int i=0; i<perfInfo.length; i++) {
				// Values keep the returned order, e.g. readings {12.0, -1.0} become the row {12.0,
				// -5.0}.
				val = perfInfo[i] < 0 ? -5 : perfInfo[i];
				row.add(val);
			}
			addNewMeasure(row);

		} catch (Exception ex) {

			System.out.println("Exception occured while [Exc2013RPCProTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
			return;

		}

	}

	public void stopTest() {
		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

}
