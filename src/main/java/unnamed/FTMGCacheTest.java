/*
 * Reads twelve Forefront TMG Cache performance counters through EgJNIUtil and reports them as
 * twelve measures in counter order. Values come from the local host, or, when agentless with
 * perfmon, from the host's NetBIOS name. On failure, passive mode sends -5 for every measure, and
 * the EgJNIUtil is dropped so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGCacheTest extends GenericTest {

	private final static String object = "Forefront TMG Cache";

	private final static String[] counters = {
			"Bytes Retrieved Rate from Disk Cache (KB/sec)",
			"Bytes Retrieved Rate from Memory Cache (KB/sec)",
			"Disk Failure Rate (failures/sec)",
			"Disk Write Rate (writes/sec)",
			"Total Disk Failures",
			"URL Commit Rate (URL/sec)",
			"URL Retrieve Rate from Disk Cache (URL/sec)",
			"URL Retrieve Rate from Memory Cache (URL/sec)",
			"Disk Cache Allocated Space (KB)",
			"Memory Cache Allocated Space (KB)",
			"Memory Usage Ratio Percent (%)",
			"URLs in Cache" };

	/**
	 * Per instance, like prevVal, so each instance takes its own baseline run.
	 */
	private boolean isFirstTime = true;

	/**
	 * Raw Total Disk Failures value from the last successful run.
	 */
	private double prevVal = 0;

	private EgJNIUtil egutil = null;

	/**
	 * Constructor for FTMGCacheTest.
	 */
	public FTMGCacheTest(String[] args) {
		super(args);
		setMeasureCount(12);
	}

	public void stopTest() {

		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	public void computeMeasures(Hashtable ht) {

		ArrayList al = new ArrayList();

		double cVal[] = null;

		// When agentless without perfmon, cVal stays null and the run ends in the error branch
		// below.
		if (!meAgentless) {
			if (egutil == null)
				egutil = new EgJNIUtil();
			cVal = egutil.getCounterValue(object, counters);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				if (isPassive) {
					for (int i = 0; i < measureCount; i++)
						al.add(new Double(-5));
					addNewMeasure(al);
				}
				stopTest();
				return;
			}
			if (egutil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			cVal = egutil.getCounterValue(object, counters, nbtName, "perfmon");
		}

		if (cVal == null || cVal.length == 0) {
			setErrorMessage("No counter values are available in FTMGCacheTest for "
					+ targetHost);
			if (isPassive) {
				for (int i = 0; i < measureCount; i++)
					al.add(new Double(-5));
				addNewMeasure(al);
			}
			// Resetting forces a new baseline, so a gap in the data is not reported as one large
			// change.
			isFirstTime = true;
			stopTest();
			return;
		}

		double v = -5;

		for (int i = 0; i < measureCount; i++) {
			v = cVal[i];

			switch (i) {
			case 3:
				// Disk Write Rate is a count of writes per second and is reported as read.
				al.add(new Double(v));
				break;
			case 4:
				// Total Disk Failures is reported as the change since the previous run
				double val = 0;
				// Example: a first run reading 10 gives -5 and stores 10; a later run reading 13
				// gives 3.
				if (isFirstTime) {
					prevVal = v;
					val = -5;
				} else {
					val = v - prevVal;
					prevVal = v;
				}
				al.add(new Double(val));
				break;
			default:
				al.add(new Double(v));
				break;
			}
		}
		addNewMeasure(al);
		// Cleared only after a full list has been sent.
		if (isFirstTime)
			isFirstTime = false;
	}

	public static void main(String[] args) {
		new FTMGCacheTest(args);
	}

}
