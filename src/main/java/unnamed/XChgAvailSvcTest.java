/*
 * Collects four availability-service performance counter values for the target host and reports
 * them as one measure set. computeMeasures creates an EgJNIUtil handle on first use and reads the
 * counters either locally or, in agentless perfmon mode, through the host's NetBIOS name. It maps
 * negative readings to -5. On any failure it sets an error message, emits -5 placeholders when
 * passive, and calls stopTest, which releases the handle so the next call builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class computes Exchange Availability Service Counters
 */
public class XChgAvailSvcTest extends GenericTest {
    private EgJNIUtil egPerfUtil = null;
    private static String  object = "MSExchange Availability Service";	
    private static String[] counters = {"Availability Requests (sec)", "Average Number of Mailboxes Processed per Request", "Mailbox Session Hits (sec)", "Mailbox Session Cache Misses (sec)"};
	 private boolean debug = false;
    public XChgAvailSvcTest(String[] args) {
        super(args);
        setMeasureCount(4);
				// Any value other than "false", compared case-insensitively, turns debug on; an
				// absent parameter leaves it off.
				String s = getValueForParam("debug");
				if(s != null && !"false".equalsIgnoreCase(s)) {
					debug = true;
				} else {
					debug = false;
				}
    }
    

    public void computeMeasures(Hashtable eVars) {
		double vals[] = null;
		if(!meAgentless) {
			if(egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
		} else { // Perfmon mode
			if(isPerfmon) {
				checkNbt();
				if(nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					if(isPassive) {
						ArrayList measures = new ArrayList();
						for(int ctrInd = 0; ctrInd < measureCount; ctrInd++) {
							Double valDouble = new Double(-5.0);
							measures.add(valDouble);
						}
						addNewMeasure(measures);
					}
					stopTest();
					return;
				}
				if(egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
			}
		}
		if(!meAgentless) {
			vals = egPerfUtil.getCounterValue(object, counters);
		} else {
			if(isPerfmon) {
				vals = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon"); 
			}
		}

		// Also reached in agentless mode without perfmon, because vals is never assigned on that
		// path.
		if(vals == null || vals.length == 0) {
      			setErrorMessage("No counter values are available in XChgXChgAvailSvcTest for " + targetHost);
			if(isPassive) {
				ArrayList errors = new ArrayList();
				for(int ctrInd = 0; ctrInd < measureCount; ctrInd++) {
					Double valDouble = new Double(-5.0);
					errors.add(valDouble);
				}
				addNewMeasure(errors);
			}
			stopTest();
			return;
		}
		ArrayList measures = new ArrayList();
		for(int i = 0; i < counters.length; i++) {
			// A reading of -1 becomes -5. Indexing by counters.length assumes vals has at least
			// four entries, one per counter in the order of counters.
			if(vals[i] < 0) {
				vals[i] = -5;
			}
			measures.add(new Double(vals[i]));
		}
		addNewMeasure(measures);
    }

    public void stopTest() {
        if(egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }	
}
