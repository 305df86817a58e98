/*
 * Samples ten counters of the "Citrix Receiver for Web" object: five call totals and five average
 * times, in pairs. Each total is turned into a rate by taking its difference from the total saved
 * in previousValueList on the last run. As a result, the first run, or a run after a counter
 * reset, reports -5 for those rates. Each average time is divided by 1000 twice. The row holds ten
 * values, with each rate followed by its time, and -5 marks any value that cannot be reported.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFRecWebTest extends GenericTest {
	
	private EgJNIUtil egPerfUtil = null;
	/**
	 * After this first divide, the second division by 1000 further down brings microseconds to
	 * seconds.
	 */
	private static double microToMilliSecs = 1000D;
	private static final String object = "Citrix Receiver for Web";
	private static final String[] counters = { "Get Ica file   Calls Total", "Get Ica file Average Time (Microseconds)", "Get icon   Calls Total", "Get icon Average Time (Microseconds)", "Get launch status   Calls Total", "Get launch status Average Time (Microseconds)", "List resources   Calls Total", "List resources Average Time (Microseconds)", "Login attempts   Calls Total", "Login attempts Average Time (Microseconds)" };
	/**
	 * Holds the five call totals from the last sample, indexes 0 to 4, in the order of the pairs;
	 * it is empty before the first successful sample.
	 */
	private ArrayList previousValueList = new ArrayList();
	
	public CtxSFRecWebTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable htPrevInfoIn) {
		
		try {
			ArrayList alOutput = null;
			double dVal[] = null;
			if (!meAgentless) {
				if (egPerfUtil == null) {
					this.egPerfUtil = new EgJNIUtil();
				}
				dVal = egPerfUtil.getCounterValue(object, counters);
			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.trim().length() == 0) {
					System.out.println("[CtxSFRecWebTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				dVal = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
			}
			// Ten values are required because indexes 0 to 9 are read directly below; a shorter
			// array stops the test instead of throwing.
			if (dVal == null || dVal.length < 10) {
				stopTest();
				return;
			}
			double totalIcaFileCalls = -5D;
			double iCaFileCallsPerSec = -5D;
			double avgGetIcaFileTime = -5D;
			double totalGetIconCalls = -5D;
			double iconCallsPerSec = -5D;
			double avgGetIconTime = -5D;
			double totalGetLaunchCalls = -5D;
			double launchCallsPerSec = -5D;
			double avgGetLaunchTime = -5D;
			double totalListResCalls = -5D;
			double listResCallsPerSec = -5D;
			double avgListResTime = -5D;
			double totalLoginAttemptCalls = -5D;
			double loginAttemptCallsPerSec = -5D;
			double avgLoginAttemptTime = -5D;
			// Any negative raw reading becomes the -5 marker, whether it is a total or a time.
			totalIcaFileCalls = dVal[0] < 0.0D ? -5D : dVal[0];
			avgGetIcaFileTime = dVal[1] < 0.0D ? -5D : dVal[1] / microToMilliSecs;
			totalGetIconCalls = dVal[2] < 0.0D ? -5D : dVal[2];
			avgGetIconTime = dVal[3] < 0.0D ? -5D : dVal[3] / microToMilliSecs;
			totalGetLaunchCalls = dVal[4] < 0.0D ? -5D : dVal[4];
			avgGetLaunchTime = dVal[5] < 0.0D ? -5D : dVal[5] / microToMilliSecs;
			totalListResCalls = dVal[6] < 0.0D ? -5D : dVal[6];
			avgListResTime = dVal[7] < 0.0D ? -5D : dVal[7] / microToMilliSecs;
			totalLoginAttemptCalls = dVal[8] < 0.0D ? -5D : dVal[8];
			avgLoginAttemptTime = dVal[9] < 0.0D ? -5D : dVal[9] / microToMilliSecs;
			// Rates are computed only when five earlier totals exist and timeSinceLastTest is
			// positive; otherwise they stay -5. Each rate is the plain difference of the two
			// totals.
			if (previousValueList != null && previousValueList.size() >= 5 && timeSinceLastTest > 0.0D) {
				double prevTotalIcaFileCalls = ((Double)previousValueList.get(0)).doubleValue();
				double prevTotalGetIconCalls = ((Double)previousValueList.get(1)).doubleValue();
				double prevTotalGetLaunchCalls = ((Double)previousValueList.get(2)).doubleValue();
				double prevTotalListResCalls = ((Double)previousValueList.get(3)).doubleValue();
				double prevTotalLoginAttemptCalls = ((Double)previousValueList.get(4)).doubleValue();
				iCaFileCallsPerSec = getDiffMeasure(prevTotalIcaFileCalls, totalIcaFileCalls);
				iconCallsPerSec = getDiffMeasure(prevTotalGetIconCalls, totalGetIconCalls);
				launchCallsPerSec = getDiffMeasure(prevTotalGetLaunchCalls, totalGetLaunchCalls);
				listResCallsPerSec = getDiffMeasure(prevTotalListResCalls, totalListResCalls);
				loginAttemptCallsPerSec = getDiffMeasure(prevTotalLoginAttemptCalls, totalLoginAttemptCalls);
			}
			// The list is rebuilt after every sample, even when a total is -5, and a -5 stored
			// here makes the next difference for that counter -5.
			this.previousValueList = new ArrayList();
			previousValueList.add(0, new Double(totalIcaFileCalls));
			previousValueList.add(1, new Double(totalGetIconCalls));
			previousValueList.add(2, new Double(totalGetLaunchCalls));
			previousValueList.add(3, new Double(totalListResCalls));
			previousValueList.add(4, new Double(totalLoginAttemptCalls));
			// Only positive times are scaled, so 0 and -5 pass through: 2500000 becomes 2500 after
			// the first divide and 2.5 here.
			if (avgGetIcaFileTime > 0.0D)
				avgGetIcaFileTime /= 1000D;
			if (avgGetIconTime > 0.0D)
				avgGetIconTime /= 1000D;
			if (avgGetLaunchTime > 0.0D)
				avgGetLaunchTime /= 1000D;
			if (avgListResTime > 0.0D)
				avgListResTime /= 1000D;
			if (avgLoginAttemptTime > 0.0D)
				avgLoginAttemptTime /= 1000D;
			// The output order pairs each rate with its time: ICA file, icon, launch status, list
			// resources, login attempts.
			alOutput = new ArrayList();
			alOutput.add(new Double(iCaFileCallsPerSec));
			alOutput.add(new Double(avgGetIcaFileTime));
			alOutput.add(new Double(iconCallsPerSec));
			alOutput.add(new Double(avgGetIconTime));
			alOutput.add(new Double(launchCallsPerSec));
			alOutput.add(new Double(avgGetLaunchTime));
			alOutput.add(new Double(listResCallsPerSec));
			alOutput.add(new Double(avgListResTime));
			alOutput.add(new Double(loginAttemptCallsPerSec));
			alOutput.add(new Double(avgLoginAttemptTime));
			addNewMeasure(alOutput);
		} catch (Exception e) {
			final String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxSFRecWebTest", sStackTrace);
		}
	}
	
	/**
	 * Returns curVal minus prevVal when both are non-negative, and -5 otherwise or when the result
	 * is negative. For example, prev 120 and cur 150 give 30, while prev 150 and cur 20 give -5.
	 */
	private double getDiffMeasure(double prevVal, double curVal) {
		
		double ret = -5D;
		if(prevVal >= 0.0D && curVal >= 0.0D)
			ret = curVal - prevVal;
		if (ret < 0.0D)
			ret = -5D;
		return ret;
	}
	
	/**
	 * Only the util is released; previousValueList is kept, so rates resume after the util is
	 * recreated.
	 */
	public void stopTest() {
		
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
}
