/*
 * Reads six counters of one performance object and reports them as a single measure row without
 * instances. egutil is built lazily and kept across runs. It reads locally when meAgentless is
 * false, or remotely through the NetBIOS name when agentless with isPerfmon set. The returned flat
 * metrics array holds one value per counter in array order. Each failure records an error and
 * calls stopTest, which stops egutil and sets it to null.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class PSWinProjTest extends GenericTest {
       private static final String object = "ProjectServer:Winproj";
    

    /**
     * Each counter's index here is the index of its value in metrics and in the measure row.
     */
    private static final String[] counters = new String[]{
"Average time taken for Project Open",
"Percentage of incremental save to full save",
"Winproj full open count in the last hour",
"Winproj full save count in the last hour",
"Winproj incremental open count in the last hour",
"Winproj incremental save count in the last hour",
    };
    private EgJNIUtil egutil = null;
    /**
     * Scratch value, written and read only inside computeMeasures.
     */
    double counterValue = 0.0;
    /*
    
    constructor
    */
    public PSWinProjTest(String[] params) {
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
		    errorMsg = "[PSWinProjTest] Failed to get the NETBios name for  " + targetHost;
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
	// An agentless run without perfmon leaves metrics null, so it stops here with an error.
	if (metrics == null || metrics.length == 0) {
		setErrorMessage("No counter values are available in [PSWinProjTest] for " + targetHost);
		stopTest();
		return;
	}
	ArrayList lastVals = new ArrayList();
	try {
	    // If metrics is shorter than counters, the exception skips the whole row.
	    for (int idx = 0; idx < counters.length; idx++) {
        // Negative values are reported as -5, so -0.5 becomes -5.
        counterValue = (metrics[idx] < 0)? (-5.0) : metrics[idx] ;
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

	PSWinProjTest prob = new PSWinProjTest(args);
	prob.computeMeasures(new Hashtable());
    }
}
