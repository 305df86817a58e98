package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CRMSandboxTest extends GenericTest {
    // This variable stores the Performance Object Name.
    private static final String object = "CRMSandboxHost";
    private static final String object2 = "CRM Sandbox Host";

    /**
     * An empty realObj means the object name is not yet known. Once a name returns data it is
     * cached and tried first on later runs.
     */
    private String realObj = "";

    // The following array holds the Counter names
    private static final String counters[] = { "% CPU Usage", "Memory Usage (MB)", "Handles", "Active Organizations",
            "Executes/sec", "SDK Requests/sec", "% SDK Failures", "% Execute Failures", "% Worker Processes Crashed",
            "% Worker Processes Terminated", "SDK Response Time (msec)", "Execute Response Time (msec)",
            "% Assembly Cache Usage", "% Concurrent Plugins", "% Assembly Cache Hits" };

    private EgJNIUtil egutil = null;

    //=================================================================================================
    // Method      : CRMSandboxTest (constructor)
    // Description : This is a constructor with one agument of type string array
    //               The array holds the passed values.
    //=================================================================================================
    public CRMSandboxTest(String args[]) {
        super(args);

        // setting MeasureCount
        setMeasureCount(measureCount);

        // Marks this as a dynamic info test
        isDynamicInfoTest = true;
    }

    //=================================================================================================
    // Method      : stopTest
    // Description : This method releases any system resources associated with the CRMSandboxTest.
    //=================================================================================================
    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    //=================================================================================================
    // Method      : computeMeasures
    //Description : This method collects measures for MS CRM Sandbox...
    //=================================================================================================
    public void computeMeasures(Hashtable eg_data) {
        // Declare variable to store counter values
        double[] counter_vals = null;

        //Check if it is Agentless Mode
        if (!meAgentless) {
            if (egutil == null)
                egutil = new EgJNIUtil();

            // Read the counter values and store in counter_vals

            if (realObj != null && realObj.trim().length() != 0) {
                counter_vals = egutil.getCounterValue(realObj, counters);
            } else {

                // Both spellings of the object name are tried in order, and the first one that
                // returns values is cached.
                realObj = object;
                counter_vals = egutil.getCounterValue(realObj, counters);

                if (counter_vals == null || counter_vals.length == 0) {
                    realObj = object2;
                    counter_vals = egutil.getCounterValue(realObj, counters);

                    if (counter_vals == null || counter_vals.length == 0) {
                        // The cache is cleared, so both names are tried again on the next run.
                        realObj = "";
                        setErrorMessage("Objects are not found in [CRMSandboxTest] for " + targetHost);
                        stopTest();
                        return;
                    }
                }
            }
        } else if (isPerfmon) {
            checkNbt();
            // If NetBIOS Name could not be retrieved..
            if (nbtName == null) {
                errorMsg = "[CRMSandboxTest] Failed to get the NETBios name for  " + targetHost;

                setErrorMessage(errorMsg);
                stopTest();
                return;
            }

            if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }

            // Read the counter values and store in counter_vals with Perfmon
            if (realObj != null && realObj.trim().length() != 0) {
                counter_vals = egutil.getCounterValue(realObj, counters, nbtName, "perfmon");
            } else {

                realObj = object;
                counter_vals = egutil.getCounterValue(realObj, counters, nbtName, "perfmon");

                if (counter_vals == null || counter_vals.length == 0) {
                    realObj = object2;
                    counter_vals = egutil.getCounterValue(realObj, counters, nbtName, "perfmon");

                    if (counter_vals == null || counter_vals.length == 0) {
                        realObj = "";
                        setErrorMessage("Objects are not found in [CRMSandboxTest] for " + targetHost);
                        stopTest();
                        return;
                    }
                }
            }
        }

        // verify whether counter values are available or not
        if (counter_vals == null || counter_vals.length == 0) {
            setErrorMessage("No counter values are available in [CRMSandboxTest] for " + targetHost);
            stopTest();
            return;
        }

        // Add the collected values in to the ArrayList, which in turn will be added into the main data structure
        ArrayList data = new ArrayList();
        for (int i = 0; i < counters.length; i++) {
            double d;
            // Response times (msec) are reported in seconds
            if ((i == 10 || i == 11) && counter_vals[i] > 0) {
                d = counter_vals[i] / 1000;
            } else {
                d = counter_vals[i];
            }
            data.add(new Double(d));
        }

        // Add these values to the external data structure (eg_data)
        addNewMeasure(data);
    }

    public static void main(String[] args) throws Exception {

        new CRMSandboxTest(args).computeMeasures(new Hashtable());
    }
}
