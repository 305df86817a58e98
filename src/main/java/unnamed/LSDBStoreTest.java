/*
 * Reads four user-services database store counters in one call and reports them as one row,
 * converting the two latency counters from milliseconds to seconds. The reader is created lazily,
 * reused across runs, and released by stopTest on failure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSDBStoreTest extends GenericTest {

	private static final String object = "Ls:USrv - DBStore";
	/**
	 * Order fixes the row: queue depth, queue latency, stored-procedure latency, then throttled
	 * requests per second.
	 */
	private static final String counters[] = { "USrv - Queue Depth" , 
			"USrv - Queue Latency (msec)" , "USrv - Sproc Latency (msec)", "USrv - Throttled requests/sec"};

	private EgJNIUtil egutil = null;
	private boolean isDebugMode = false;

	public LSDBStoreTest(String args[]) {
		super(args);
		this.setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}


	public void computeMeasures(Hashtable info) {
		ArrayList measures = new ArrayList();
		double counterValues[] = null;

		if (meAgentless == false) {
			if (egutil == null) {
				egutil = new com.egurkha.util.EgJNIUtil();
			}
			counterValues = egutil.getCounterValue(object, counters);
		} else {
			if (isPerfmon) {
				checkNbt();

				if (nbtName == null) {
					errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egutil == null) {
					com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
					egutil = new com.egurkha.util.EgJNIUtil();
				}
				counterValues = egutil.getCounterValue(object, counters, nbtName, "perfmon");
			}
		}

		if (isDebugMode == true) {
			System.out.println(reportingName + " LSDBStoreTest db store counterValues = " + counterValues);
		}

		// A null or empty result reports an error and releases the reader.
		if (counterValues == null || counterValues.length == 0) {
			setErrorMessage(reportingName + " No counter values are available in LSDBStoreTest for " + targetHost);
			stopTest();
			return;
		}
		// Copies the first measureCount (4) values in counter order.
		for (int i=0; i< measureCount; i++) {
			Double thisvalue = counterValues[i];
			/*
			 * Convert the latency values from milliseconds to seconds
			 */
			if (i == 1 || i == 2) {
				
				// Only positive latencies are divided by 1000; for example 250 ms becomes 0.25,
				// while 0 or a negative reading passes through unchanged.
				if (thisvalue > 0) {
					thisvalue = thisvalue / 1000;
				}
				measures.add(new Double(thisvalue));
			} else {
				measures.add(new Double(thisvalue));
			}
		}

		addNewMeasure(measures);
	}

	public static void main(String args[]) {
		Hashtable info = new Hashtable();
		LSDBStoreTest eolt = new LSDBStoreTest(args);
		eolt.computeMeasures(info);
	}
}
