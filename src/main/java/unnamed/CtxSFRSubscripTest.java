/*
 * Samples nine counters of the "Citrix Resource Subscription" performance object through EgJNIUtil
 * and reports them as one row, in the order of the counters array. The counters are read locally
 * when the test is not agentless, or read remotely by NetBIOS name when it is agentless and set to
 * perfmon. The EgJNIUtil instance is kept between calls and is released by stopTest when no values
 * come back.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFRSubscripTest extends GenericTest {
	
	private static final String obj = "Citrix Resource Subscription";
	/**
	 * Indexes 4 and 6 are the two average-time counters that get scaled below.
	 */
	private static final String[] counters = { "AddSubscriptions  Calls / second", "Dispose  Calls / second", "Enabled  Calls / second", "GetSubscription  Calls / second", "GetSubscription Average Time (Microseconds)", "RemoveSubscriptions  Calls / second", "RemoveSubscriptions Average Time (Microseconds)", "SaveChanges  Calls / second", "UpdateSubscription  Calls / second" };
	private EgJNIUtil egPerfUtil = null;
	
	public CtxSFRSubscripTest(String[] sArgs) {
		super(sArgs);
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable phtPrevInfo) {
		ArrayList alOutput = null;
		double[] dVal = null;
		// When the test is agentless but not in perfmon mode, neither branch runs, dVal stays null
		// and the test stops.
		if (!meAgentless) {
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			dVal = egPerfUtil.getCounterValue(obj, counters);
		}
		else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}

			if (egPerfUtil == null) {
				// The result of the host check is not used; the util is created either way.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			dVal = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
		}
		if (dVal == null) {
			stopTest();
			return ;
		}
		else {
			alOutput = new ArrayList();
			if (dVal != null && dVal.length > 0) {
				int iLen = dVal.length;
				double dTemp = 0.0D;
				for (int iCtr = 0; iCtr < iLen; iCtr++) {
					dTemp = dVal[iCtr];
					// average time counters: microseconds to seconds
					if (iCtr == 4 || iCtr == 6) {
						// Negative readings are reported unscaled; 2500000 becomes 2.5.
						if (dTemp >= 0.0D)
							dTemp /= 1000000D;
					}
					alOutput.add(new Double(dTemp));
				}

			}
		}
		addNewMeasure(alOutput);
	}
	
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		} 
	}
	
	
	public static void main(String args[]) {
		CtxSFRSubscripTest test = new CtxSFRSubscripTest(args);
		Hashtable phtPrevInfo = new Hashtable();
		test.computeMeasures(phtPrevInfo);
	}
}
