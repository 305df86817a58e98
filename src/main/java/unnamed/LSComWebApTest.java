/*
 * Reads six counters of the data-collaboration web relay object in one call and reports them as a
 * single row, converting the queued-bytes counter to megabytes. A single reader is created lazily,
 * kept across runs, and released by stopTest, which is also called when a read returns nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSComWebApTest extends GenericTest {

    private static final String object = "LS:WebRelay - Data Collab Web Relay Server";
    /**
     * Position matters: index 4, queued bytes, is the only value converted below.
     */
    private static final String[] counters = new String[]{
	    "WEBRELAY - Number of failed Data Collaboration authentication request per second.",
	    "WEBRELAY - Number of Data Collaboration connection failures with Data Collaboration servers.",
	    "WEBRELAY - Sip Connection Failures per second.",
	    "WEBRELAY - Number of Data Collaboration client connections closed due to throttling per second.",
	    "WEBRELAY - Total number of queued bytes for Data Collaboration Server Connections.",
	    "WEBRELAY - Active Sip Connections"};

    private EgJNIUtil egutil = null;
    private boolean isDebugMode = false;

    public LSComWebApTest(String args[]) {
	super(args);
	this.setMeasureCount(6);
	isNewDynamicInfoTest = true;
    }

    public void stopTest() {
	if (egutil != null) {
	    egutil.stop();
	    egutil = null;
	}
    }

    public void computeMeasures(Hashtable info) {
	// A new list is made on each run, so nothing needs resetting after the report.
	ArrayList measures = new ArrayList();
	double counterValues[] = null;

	if (meAgentless == false) {
	    // The reader persists between runs until stopTest nulls it.
	    if (egutil == null) {
		egutil = new com.egurkha.util.EgJNIUtil();
	    }
	    counterValues = egutil.getCounterValue(object, counters);
	} else {
	    if (isPerfmon) {
		checkNbt();

		if (nbtName == null) {
		    errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
		    setErrorMessage(errorMsg);
		    return;
		}
		if (egutil == null) {
		    com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
		    egutil = new com.egurkha.util.EgJNIUtil();
		}
		counterValues = egutil.getCounterValue(object, counters, nbtName, "perfmon");
	    }
	}

	if (isDebugMode == true) {
	    System.out.println(reportingName + " LSComWebApTest counter values = " + counterValues);
	}
	// A null or empty result reports an error and releases the reader so the next run recreates
	// it.
	if (counterValues == null || counterValues.length == 0) {
	    setErrorMessage(reportingName + " No counter values are available in LSComWebApTest for " + targetHost);
	    stopTest();
	    return;
	}
	// Walks the first measureCount (6) positions of the result in counter order.
	for (int i = 0; i < measureCount; i++) {
	    Double thisvalue = counterValues[i];
	    /*
	     * Convert the queued bytes value to megabytes.
	     */
	    if (i == 4) {
		// Divides by 1024*1024; for example 3145728 queued bytes become 3.0.
		double mbValue = thisvalue / (1024 * 1024);
		measures.add(new Double(mbValue));
	    } else {
		measures.add(new Double(thisvalue));
	    }
	}
	addNewMeasure(measures);
    }

    public static void main(String args[]) {
	Hashtable info = new Hashtable();
	LSComWebApTest eolt = new LSComWebApTest(args);
	eolt.computeMeasures(info);
    }
}
