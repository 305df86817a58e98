/*
 * Samples five performance counters of one Exchange object and reports how much each grew since
 * the previous call. Counters are read locally through EgJNIUtil, or, for agentless perfmon
 * monitoring, through the target's NetBIOS name. The first successful read only stores a baseline
 * in diffValues and reports -5.0 for each measure. stopTest and a failed read both reset the
 * baseline, so the next read starts over.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProtocolAnalyAgTest extends GenericTest {
    private EgJNIUtil egPerfUtil = null;
    private static String object = "MSExchange Protocol Analysis Agent";
    private static String[] counters = {
	"Senders Processed", "Senders Blocked Because of Local Open Proxy",
	"Senders Blocked Because of Remote Open Proxy",
	"Senders Blocked Because of Local SRL",
	"Senders Blocked Because of Remote SRL" };

    private boolean debug = false;
    private double[] diffValues = null;
    private boolean firstTime = true;

    public ProtocolAnalyAgTest(String[] args) {
	super(args);
	setMeasureCount(5);
	String debugStr = getValueForParam("debug");
	// Any value other than "false", in any case, turns debug on.
	if (debugStr != null && !"false".equalsIgnoreCase(debugStr))
	    debug = true;
	else
	    debug = false;
	isDynamicInfoTest = true;
    }

    /**
     * This function is responsible to call the method to fetch the data and
     * then submit the same to server
     */
    public void computeMeasures(Hashtable instances) {
	// The sampler is created on first use and kept across calls. In agentless mode without
	// perfmon, none is created and no values are read, so the call ends in the error branch.
	if (!meAgentless) {
	    if (egPerfUtil == null) {
		egPerfUtil = new EgJNIUtil();
	    }
	} else if (isPerfmon) { 
	    checkNbt();
	    if (nbtName == null) {
		errorMsg = "Failed to get the NETBios name for  " + targetHost;
		setErrorMessage(errorMsg);
		stopTest();
		return;
	    }
	    if (egPerfUtil == null) { 
		EgJNIUtil.isHostAvailable(nbtName);
		egPerfUtil = new EgJNIUtil();
	    }
	}		
	double[] dValues = null;
	if (!meAgentless) {
	    dValues = egPerfUtil.getCounterValue(object, counters);
	} else if (isPerfmon) {
	    dValues = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");				
	}
    if (dValues != null && dValues.length != 0) {
    	ArrayList obt = new ArrayList();
    	if (firstTime) {
    		firstTime = false;
    		diffValues = new double[counters.length];

    		for (int i = 0; i < counters.length; i++) {
    			obt.add(new Double(-5.0));
    			diffValues[i] = dValues[i];
    		}
    	} else {
    		double tot = 0;
    		for (int i = 0; i < dValues.length; i++) {
    			// For example, a previous reading of 100 and a current one of 130 report 30, and
    			// 130 becomes the new baseline.
    			double val = dValues[i] - diffValues[i];
    			obt.add(new Double(val));
    			diffValues[i] = dValues[i];

    		}
	    }
    	addNewMeasure(obt);
    } else {
    	setErrorMessage("No counter values are available in XChgProtocolAnalysisAgentTest_ex for "
    						+ targetHost);
    	stopTest();
		firstTime = true;
		diffValues = new double[counters.length];
    }
    } // method ends

    public void stopTest() {
	if (egPerfUtil != null) {
	    egPerfUtil.stop();
	    egPerfUtil = null;	    
	    diffValues = new double[counters.length];
	    firstTime = true;
	}
    }

}
