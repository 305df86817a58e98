/*
 * Gathers seven job counters for every instance of one performance object and adds one measure row
 * per instance. egutil is created lazily and shared across runs. The local path is used when
 * meAgentless is false; the remote perfmon path through the NetBIOS name is used when agentless
 * with isPerfmon set. Instances are discovered before counters are fetched as a matrix of
 * [instance][counter]. On any failure the code records an error and calls stopTest, which releases
 * egutil so the next run starts with a new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class PSQueueJobsTest extends GenericTest {
       private static final String object = "ProjectServer:Queue Jobs"; 
    

    /**
     * Column positions in each metrics row follow this array, and so does the order of values in
     * each measure row.
     */
    private static final String[] counters = new String[]{
    

"% Jobs Failed / Hour",
	"% Jobs Retried / Hour",
	"Average Processing Time / Minute",
	"Average Wait Time / Minute",
	"Jobs Failed / Minute",
	"Jobs Processed / Minute",
	"Jobs Retried / Minute",
    };
    /**
     * Lives across computeMeasures calls; set to null only by stopTest.
     */
    private EgJNIUtil egutil = null;
    /*

    constructor
    */
    public PSQueueJobsTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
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
	
	double mValue = 0.0;
	Object obj = null;
	double metrics[][] = null;
	String instanceArray[] = null;

	if (meAgentless == false) {
	    if (egutil == null) {
		egutil = new EgJNIUtil();
	    }
	    instanceArray = EgJNIUtil.discoverInstances (object);

	    if (instanceArray == null || instanceArray.length == 0) {
		errorMsg = "[PSQueueJobsTest]  instance values are null";
		setErrorMessage(errorMsg) ;
		stopTest();
		return;
	    }
	    // The counters are read for every discovered instance in a single call.
	    metrics = egutil.getCounterValue(object,instanceArray, counters);
	}else {
	    if (isPerfmon == true) {
		checkNbt();
		if (nbtName == null) {
		    errorMsg = "[PSQueueJobsTest]  Failed to get the NETBios name for  " + targetHost;
		    setErrorMessage(errorMsg);
		    stopTest();
		    return;
		}

		if (egutil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
		    egutil = new EgJNIUtil();
		}
		// The remote instance list may contain _Total, which produces no row below.
		instanceArray = EgJNIUtil.discoverPdhInstancesWithTotal (object, nbtName);
		if (instanceArray == null || instanceArray.length == 0) {
		    errorMsg = "[PSQueueJobsTest] Perfmon InstanceValues are null";
		    setErrorMessage(errorMsg) ;
		    stopTest();
		    return;
		}
		metrics = egutil.getCounterValue(object,instanceArray, counters,nbtName, "perfmon");
		}
	}
	// The agentless non-perfmon case leaves metrics null and therefore stops here with an error.
	if (metrics == null || metrics.length == 0) {
		setErrorMessage("No counter values are available in [PSQueueJobsTest] for " + targetHost);
		stopTest();
		return;
	}
	
	/*
	  create the output arraylist with counter values
	*/
	for (int idx = 0; idx < instanceArray.length; idx++) {
	    String instance = instanceArray[idx].trim();
        // Empty instance names and the localized _Total name are skipped.
        if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
		continue;
	    }

	    ArrayList lastVals = new ArrayList();
	    // Any exception while reading one row drops only that instance.
	    try{
		for (int idx1 = 0; idx1 < counters.length; idx1++) {
		    double lastValue = metrics[idx][idx1];
		    // Negative values are reported as -5, so -3 becomes -5 and 7 stays 7.
		    lastValue = (metrics[idx][idx1] < 0)?(-5.0):metrics[idx][idx1];
		    lastVals.add(new Double(lastValue));
		}
		addNewMeasure (instance, lastVals);
	    }catch(Exception exp) {
		exp.printStackTrace();
	    }
	}
    }

    /*

      For testing we need a main method.
    */

    public static void main(String[] args)  throws Exception {

	PSQueueJobsTest prob = new PSQueueJobsTest(args);
	prob.computeMeasures(new Hashtable());
    }
}
