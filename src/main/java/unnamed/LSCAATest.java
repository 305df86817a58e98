/*
 * Reads two single-counter performance objects (CAA planning and CAA operations) and reports them
 * as a two-value row. The planning counter is reported as its change since the last successful
 * run, using prevVal as the baseline and isFirstTime as the guard. The operations counter is
 * reported raw. A run that reads nothing resets isFirstTime, so the next successful run re-seeds
 * the baseline instead of subtracting a stale value.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *	Pulls the Perfmon data for Live Server CAA Service objects
 **/
public class LSCAATest extends GenericTest {

    private static final String PlanObject = "LS:CAA - Planning";
    private static final String PlanCounters[] = new String[]{
	    "CAA - Total Application Endpoint creation failures"};

    private static final String OperaObject = "LS:CAA - Operations";
    private static final String OperaCounters[] = new String[]{
	    "CAA - Incomplete calls per sec"};

    public ArrayList measures = new ArrayList();
    private EgJNIUtil egutil1 = null,
	    egutil2 = null;
    private boolean isDebugMode = false;
    private boolean isFirstTime = true;
    /**
     * Last raw planning value. There is only one such field, so the delta logic covers a single
     * counter.
     */
    private double prevVal = 0.0d;

    public LSCAATest(String args[]) {
	super(args);
	this.setMeasureCount(2);
	isNewDynamicInfoTest = true;
    }

    public void stopTest() {
	if (egutil1 != null) {
	    egutil1.stop();
	    egutil1 = null;
	}
	if (egutil2 != null) {
	    egutil2.stop();
	    egutil2 = null;
	}
    }

    public void computeMeasures(Hashtable info) {

	double planCounterValues[] = null;
	double OperaCounterValues[] = null;

	if (meAgentless == false) {
	    // If either reader is missing, both are recreated together.
	    if (egutil1 == null || egutil2 == null) {
		egutil1 = new com.egurkha.util.EgJNIUtil();
		egutil2 = new com.egurkha.util.EgJNIUtil();
	    }
	    planCounterValues = egutil1.getCounterValue(PlanObject, PlanCounters);
	    OperaCounterValues = egutil2.getCounterValue(OperaObject, OperaCounters);
	} else {
	    if (isPerfmon) {
		checkNbt();

		if (nbtName == null) {
		    errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
		    setErrorMessage(errorMsg);
		    stopTest();
		    return;
		}
		if (egutil1 == null || egutil2 == null) {
		    com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
		    egutil1 = new com.egurkha.util.EgJNIUtil();
		    egutil2 = new com.egurkha.util.EgJNIUtil();
		}
		planCounterValues = egutil1.getCounterValue(PlanObject, PlanCounters, nbtName, "perfmon");
		OperaCounterValues = egutil2.getCounterValue(OperaObject, OperaCounters, nbtName, "perfmon");
	    }
	}

	if (isDebugMode == true) {
	    System.out.println(reportingName + " LSCAATest CAA planning counter values = " + planCounterValues);
	    System.out.println(reportingName + " LSCAATest CAA operation counter values  = " + OperaCounterValues);
	}

	// The run fails only when both groups are empty; a single empty group is padded with -5 by
	// toSetPerfmonMeasures.
	if ((planCounterValues == null || planCounterValues.length == 0) && (OperaCounterValues == null || OperaCounterValues.length == 0)) {
	    setErrorMessage(reportingName + " No counter values are available in LSCAATest for " + targetHost);
	    // Forcing the first-run path means the next delta starts from a new baseline.
	    isFirstTime = true;
	    stopTest();
	    return;
	}

	// Planning is passed with isdelta true and operations with false; this call order is also the
	// row order.
	toSetPerfmonMeasures(planCounterValues, PlanCounters.length, true);
	toSetPerfmonMeasures(OperaCounterValues, OperaCounters.length, false);

	addNewMeasure(measures);
	// From now on, planning values are reported as differences.
	isFirstTime = false;
	measures = new ArrayList();
    }

    /**
     * Empty input adds counterLength placeholders of -5. Otherwise, for a delta group, each value
     * is reported minus prevVal and then becomes the new prevVal; a non-delta value is added
     * unchanged.
     */
    public void toSetPerfmonMeasures(double[] currentCounterValues, int counterLength, boolean isdelta) {
	if (currentCounterValues == null || currentCounterValues.length == 0) {
	    if (isDebugMode) {
		System.out.println(reportingName + " LSCAATest current counter value is null. so added default value..");
	    }
	    for (int count = 0; count < counterLength; count++) {
		measures.add(new Double(-5));
	    }
	} else {
	    Double thisValue = -5d;
	    for (int counter = 0; counter < currentCounterValues.length; counter++) {
		Double currentValue = currentCounterValues[counter];
		if (isdelta) {
		    // On the first run the raw value only seeds the baseline and -5 is reported. For
		    // example, run 1 reads 10 and reports -5 with prevVal set to 10; run 2 reads 14 and
		    // reports 4 with prevVal set to 14.
		    if (isFirstTime) {
			thisValue = -5d;
			prevVal = currentValue;
		    } else {
			thisValue = currentValue - prevVal;
			prevVal = currentValue;
		    }
		    measures.add(new Double(thisValue));
		} else {
		    // The raw double is autoboxed straight into the row.
		    measures.add(currentValue);
		}
	    }
	}
    }

    public static void main(String args[]) {
	Hashtable info = new Hashtable();
	LSCAATest eoll = new LSCAATest(args);
	eoll.computeMeasures(info);
    }
}
