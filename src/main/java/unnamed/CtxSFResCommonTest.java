/*
 * Samples seven counters of the "Citrix Resources Common" object through EgJNIUtil and reports
 * them as one row in counter order. It reads locally or by NetBIOS name in agentless perfmon mode,
 * in the same way as the other counter tests here. The util is kept across calls and freed by
 * stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFResCommonTest extends GenericTest {
	
	private static final String obj = "Citrix Resources Common";
	/**
	 * Indexes 2, 4 and 6 are the average-time counters; only their positive values are scaled.
	 */
	private static final String[] counters = { "Find all resources  Calls / second", "ICA Launch  Calls / second", "ICA Launch Average Time (Microseconds)", "Rade Launch  Calls / second", "Rade Launch Average Time (Microseconds)", "Find resource by id  Calls / second", "Find resource by id Average Time (Microseconds)" };
	private EgJNIUtil egPerfUtil = null;

	public CtxSFResCommonTest(String sArgs[]) {
		super(sArgs);
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable htPrevInfoIn) {
		ArrayList alOutput = null;
		double[] dVal = null;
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
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			dVal = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
		}
		// A non-null but empty array still yields a row, just an empty one.
		if (dVal == null) {
			stopTest();
			return ;
		}
		else {
			alOutput = new ArrayList();
			int iLen = dVal.length;
			double dTemp = 0.0D;
			for (int iCtr = 0; iCtr < iLen; iCtr++) {
				dTemp = dVal[iCtr];
				// average time counters: microseconds to seconds
				if ((iCtr == 2 || iCtr == 4 || iCtr == 6) && dTemp > 0.0D)
					dTemp /= 1000000D;
				// Values past measureCount are left out, so the row never holds more entries than
				// the test declares.
				if (iCtr < measureCount)
					alOutput.add(new Double(dTemp));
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
		CtxSFResCommonTest test = new CtxSFResCommonTest(args);
		Hashtable phtPrevInfo = new Hashtable();
		test.computeMeasures(phtPrevInfo);
	}
}
