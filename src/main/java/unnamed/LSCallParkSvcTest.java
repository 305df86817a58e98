/*
 * Reads call park planning (five counters) and hosting (two counters) and reports a seven-value
 * row. Most of these are cumulative counts that are reported as change since the previous
 * successful run, each with its own previous-value field. toSetPerfmonMeasures tells the groups
 * apart only by array length, treating a length-2 array as hosting. isFirstTime is cleared after a
 * report and set again when nothing is read, so baselines are re-seeded.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Pulls the Perfmon data for Live Server Call Park Service objects
 **/
public class LSCallParkSvcTest extends GenericTest {

    private static final String PlanObject = "LS:CPS - Call Park Service Planning";
    private static final String PlanCounters[] = new String[]{
	    "CPS - Total park requests that failed.",
	    "CPS - Total park requests failed because unavailable orbit.",
	    "CPS - Total failed fallback attempts.",
	    "CPS - Total number of SIP requests received.",
	    "CPS - Current parked calls."};

    private static final String HostObject = "LS:CPS - Call Park Service Hosting";
    private static final String HostCounters[] = new String[]{
	    "CPS - Number of times the SQL server was called",
	    "CPS - Number of the Orbit request failures"};

    private EgJNIUtil egutil1 = null,
	    egutil2 = null;
    private boolean isDebugMode = false;
    private boolean isFirstTime = true;
    /**
     * Baselines for the delta counters: planning indices 0 to 3 use the first four fields, and
     * hosting index 0 uses SQLPreVal.
     */
    private double reqPrevVal = 0.0d;
    private double orbitPrevVal = 0.0d;
    private double fallbackPrevVal = 0.0d;
    private double reqRecPrevVal = 0.0d;
    private double SQLPreVal = 0.0d;
    public ArrayList measures = new ArrayList();

    public LSCallParkSvcTest(String args[]) {
	super(args);
	// Five planning counters plus two hosting counters give 7.
	this.setMeasureCount(7);  //PlanCounters.length +  HostCounters.length
	isNewDynamicInfoTest = true;
    }

    /**
     * If either reader exists, both are stopped; both fields are then nulled.
     */
    public void stopTest() {
	if (egutil1 != null || egutil2 != null) {
	    egutil1.stop();
	    egutil2.stop();
	}
	egutil2 = null;
	egutil1 = null;
    }

    public void computeMeasures(Hashtable info) {

	double planCounterValues[] = null;
	double hostCounterValues[] = null;

	if (meAgentless == false) {
	    // If either reader is missing, both are recreated together.
	    if (egutil1 == null || egutil2 == null) {
		egutil1 = new com.egurkha.util.EgJNIUtil();
		egutil2 = new com.egurkha.util.EgJNIUtil();
	    }
	    planCounterValues = egutil1.getCounterValue(PlanObject, PlanCounters);
	    hostCounterValues = egutil2.getCounterValue(HostObject, HostCounters);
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
		hostCounterValues = egutil2.getCounterValue(HostObject, HostCounters, nbtName, "perfmon");
	    }
	}

	if (isDebugMode == true) {
	    System.out.println(reportingName + " LSCallParkSvcTest CPS planning counter values =  " + planCounterValues);
	    System.out.println(reportingName + " LSCallParkSvcTest CPS hosting counter values =  " + hostCounterValues);
	}
	// The run fails only when both groups are empty; resetting isFirstTime makes the next good run
	// seed baselines again.
	if ((planCounterValues == null || planCounterValues.length == 0) && (hostCounterValues == null || hostCounterValues.length == 0)) {
	    setErrorMessage(reportingName + " No counter values are available in LSCallParkSvcTest for " + targetHost);
	    isFirstTime = true;
	    stopTest();
	    return;
	}
	// Planning values fill indices 0 to 4 and hosting values fill 5 and 6; an empty group is
	// padded with -5s.
	toSetPerfmonMeasures(planCounterValues, PlanCounters.length);
	toSetPerfmonMeasures(hostCounterValues, HostCounters.length);
	addNewMeasure(measures);
	// Later runs report differences against the baselines stored in this run.
	isFirstTime = false;
	measures = new ArrayList();
    }

    /**
     * Each value is handled by its index within its group, and the group is told apart by count: 2
     * means hosting, anything else planning. Empty input adds counterLength copies of -5.
     */
    public void toSetPerfmonMeasures(double[] currentCounterValues, int counterLength) {
	if (currentCounterValues == null || currentCounterValues.length == 0) {
	    if (isDebugMode) {
		System.out.println(reportingName + " LSCallParkSvcTest current counter value is null. so added default value..");
	    }
	    for (int count = 0; count < counterLength; count++) {
		measures.add(new Double(-5));
	    }
	} else {
	    // Set by every branch of the switch before it is added, so the initial value is never
	    // reported.
	    Double thisValue = -5d;
	    int count = currentCounterValues.length;
	    for (int counter = 0; counter < currentCounterValues.length; counter++) {
		double currentValue = currentCounterValues[counter];
		// Index 0 is the SQL-call delta for hosting or the failed-request delta for planning.
		// Index 1 is the raw orbit-failure count for hosting or the unavailable-orbit delta for
		// planning. Indices 2 and 3 are planning deltas, and index 4 falls to the default and is
		// reported raw.
		switch (counter) {
		    case 0: {
			if (isFirstTime) {
			    // First run: store the baseline and report -5. For example, if hosting SQL calls
			    // read 100, then -5 is reported; a later 130 reports 30 and stores 130.
			    if (count == 2) {
				SQLPreVal = currentValue;
				thisValue = -5d;
			    } else {
				reqPrevVal = currentValue;
				thisValue = -5d;
			    }
			} else {
			    if (count == 2) {
				thisValue = currentValue - SQLPreVal;
				SQLPreVal = currentValue;
			    } else {
				thisValue = currentValue - reqPrevVal;
				reqPrevVal = currentValue;
			    }
			}
		    }
		    break;
		    case 1: {
			// The hosting orbit-failure counter is not converted to a delta.
			if (count == 2) {
			    thisValue = currentValue;
			} else {
			    if (isFirstTime) {
				orbitPrevVal = currentValue;
				thisValue = -5d;
			    } else {
				thisValue = currentValue - orbitPrevVal;
				orbitPrevVal = currentValue;
			    }
			}
		    }
		    break;
		    case 2: {
			if (isFirstTime) {
			    fallbackPrevVal = currentValue;
			    thisValue = -5d;
			} else {
			    thisValue = currentValue - fallbackPrevVal;
			    fallbackPrevVal = currentValue;
			}
		    }
		    break;
		    case 3: {
			if (isFirstTime) {
			    reqRecPrevVal = currentValue;
			    thisValue = -5d;
			} else {
			    thisValue = currentValue - reqRecPrevVal;
			    reqRecPrevVal = currentValue;
			}
		    }
		    break;
		    // Only planning index 4 (current parked calls) reaches this case, and it is reported
		    // as read.
		    default:
			thisValue = currentValue;
			break;
		}
		measures.add(new Double(thisValue));
	    }
	}
    }

    public static void main(String args[]) {
	Hashtable info = new Hashtable();
	LSCallParkSvcTest eolt = new LSCallParkSvcTest(args);
	eolt.computeMeasures(info);
    }
}
