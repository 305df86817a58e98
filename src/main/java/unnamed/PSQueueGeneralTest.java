/*
 * Gathers seven queue counters for every instance of one performance object and reports one
 * measure row per instance. When meAgentless is false it reads them locally through EgJNIUtil.
 * When agentless with isPerfmon set, it reads them remotely through the NetBIOS name. Both paths
 * discover instances first, then fetch a metrics matrix indexed [instance][counter]. Each failure
 * sets an error message and calls stopTest, which stops the shared egutil and clears it, so the
 * next run builds a new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class PSQueueGeneralTest extends GenericTest{
	   private static final String object = "ProjectServer:QueueGeneral";

    /**
     * Order matters: column idx1 of each metrics row belongs to counters[idx1], and the measure
     * list follows the same order.
     */
    private static final String[] counters = new String[]{
    	

"Active Job Processing Threads",
	"Average Unprocessed Jobs / Day",
	"Current Unprocessed Jobs",
	"New Jobs / Minute",
	"Sql Calls / Minute",
	"Sql Retries / Minute",
	"% Sql Retries / Hour",
    };
    /**
     * Created lazily by computeMeasures and reused on later runs until stopTest clears it.
     */
    private EgJNIUtil egutil = null;
    /*

    constructor
    */
    public PSQueueGeneralTest(String[] params) {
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
		errorMsg = "[PSQueueGeneralTest]  instance values are null ";
		setErrorMessage(errorMsg) ;
		stopTest();
		return;
	    }
	    metrics = egutil.getCounterValue(object,instanceArray, counters);
	} else {
	    if (isPerfmon == true) {
		checkNbt();
		if (nbtName == null) {
		    errorMsg = "[PSQueueGeneralTest]  Failed to get the NETBios name for  " + targetHost;
		    setErrorMessage(errorMsg) ;
		    stopTest();
		    return;
		} else {
		    if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
			egutil = new EgJNIUtil();
		    }
		    // The remote discovery can include the _Total instance, which the loop below skips.
		    instanceArray = EgJNIUtil.discoverPdhInstancesWithTotal (object, nbtName);
		    if (instanceArray == null || instanceArray.length == 0) {
			errorMsg = "[PSQueueGeneralTest] Perfmon InstanceValues are null ";
			setErrorMessage(errorMsg) ;
			stopTest();
			return;
		    }
		    metrics = egutil.getCounterValue(object,instanceArray, counters,nbtName, "perfmon");
		}
	    }
	}
	// This is also reached with metrics still null when the test is agentless without perfmon, so
	// that case ends here with an error.
	if (metrics == null || metrics.length == 0) {
	    setErrorMessage("No counter values are available in [PSQueueGeneralTest] for " + targetHost);
	    stopTest();
	    return;
	}

	/*
	  create the output arraylist with counter values
	*/
	for (int idx = 0; idx < instanceArray.length; idx++) {
	    String instance = instanceArray[idx].trim();
            // Blank names and the localized _Total instance, resolved through EgLangInfo, produce
            // no row.
            if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase (EgLangInfo.getPerfmonInstance("_Total"))) {
		continue;
	    }

	    ArrayList lastVals = new ArrayList();
	    // A short row throws inside this try. Only that instance is lost, and the loop goes on
	    // with the rest.
	    try {
		for (int idx1 = 0; idx1 < counters.length; idx1++) {
		    double lastValue = metrics[idx][idx1];
		    // Negative readings are reported as -5: a reading of -1 becomes -5, while 0 stays 0.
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

    PSQueueGeneralTest prob = new PSQueueGeneralTest(args);
	prob.computeMeasures(new Hashtable());
    }
}
