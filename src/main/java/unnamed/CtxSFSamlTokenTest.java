/*
 * Samples four counters of the "Citrix Saml11 Tokens" object, two call rates each followed by an
 * average time, and reports them as one row in that order. It reads locally when not agentless, or
 * by NetBIOS name in agentless perfmon mode. A null result releases the cached EgJNIUtil through
 * stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFSamlTokenTest extends GenericTest {
		
	private static final String object = "Citrix Saml11 Tokens";
	/**
	 * Indexes 1 and 3 are the average-time counters scaled below.
	 */
	private static final String[] counters = { "Token Serialization  Calls / second", "Token Serialization Average Time (Microseconds)", "Token Deserialization  Calls / second", "Token Deserialization Average Time (Microseconds)" };
	private EgJNIUtil egPerfUtil = null;
	
	public CtxSFSamlTokenTest(String[] sArgs) {
		super(sArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable phtPrevInfo) {
		ArrayList alOutput = null;
		double[] dVal = null;
		if (!meAgentless) {
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			dVal = egPerfUtil.getCounterValue(object, counters);
		}
		else if (isPerfmon) {
			checkNbt();
			// Only a null name stops the test here; an empty name goes on to the remote read.
			if (nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}

			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			dVal = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
		}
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
				if ((iCtr == 1 || iCtr == 3) && dTemp > 0.0D)
					dTemp /= 1000000D;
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
		System.out.println("Hello World!");
	}
}
