/*
 * Reads two counters of one performance object as a single measure row with no instances. It uses
 * a local EgJNIUtil read when meAgentless is false, and a remote perfmon read through the NetBIOS
 * name when agentless with isPerfmon set. Here metrics is a flat array with one value per counter,
 * in the order of counters. Failures set an error and call stopTest, which releases the shared
 * egutil.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class PSUserActivityTest extends GenericTest {
       private static final String object = "ProjectServer:User Activity";
    

    /**
     * The position of each counter here is its position in metrics and in the measure row.
     */
    private static final String[] counters = new String[]{
    "PSI Calls per Second",
	"SSP Job Execution Rate",
    };
    private EgJNIUtil egutil = null;
    /**
     * Used only as scratch space inside computeMeasures.
     */
    double counterValue = 0.0;
    /*
    
    constructor
    */
    public PSUserActivityTest(String[] params) {
	super(params);	
	setMeasureCount(measureCount);

    isDynamicInfoTest = true;

    }
    

    public void stopTest() {
	if (egutil != null) {
	    egutil.stop();
	    egutil = null;
	}
    }


    /*
    overriding the default method 
    */
    public void computeMeasures(Hashtable props) {

	double metrics[] = null;
	if (meAgentless == false) {
	    if (egutil == null) {
		egutil = new EgJNIUtil();
	    }
	    metrics = egutil.getCounterValue(object, counters);
	}else {
	    if (isPerfmon == true) {
		checkNbt();
		if (nbtName == null) {
		    errorMsg = "[PSUserActivityTest] Failed to get the NETBios name for  " + targetHost;
		    setErrorMessage(errorMsg);
		    stopTest();
		    return;
		}

		if (egutil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
		    egutil = new EgJNIUtil();
		}
		metrics = egutil.getCounterValue(object, counters, nbtName, "perfmon");
	    }
	}
	// When the test is agentless without perfmon, metrics is still null and the run ends here.
	if (metrics == null || metrics.length == 0) {
	    setErrorMessage("No counter values are available in [PSUserActivityTest] for " + targetHost);
	    stopTest();
	    return;
	}
	ArrayList lastVals = new ArrayList();
	try {
	    for (int idx = 0; idx < counters.length; idx++) {
        // A negative reading becomes -5, so {-1, 4} is reported as {-5, 4}.
        counterValue = (metrics[idx] < 0)? (-5.0): metrics[idx] ;
		lastVals.add(new Double(counterValue));
	    }
	    addNewMeasure(lastVals);
	}catch(Exception exp) {
	    exp.printStackTrace();
        }
    }

    /*

    For testing we need a main method.
    */

    public static void main(String[] args)  throws Exception {

	PSUserActivityTest prob = new PSUserActivityTest(args);
	prob.computeMeasures(new Hashtable());
    }
}
