package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the four counters as they are read, with no deltas or clamping.
 */
public class CRMRouterSvcTest extends GenericTest {
    // This variable stores the Performance Object Name.
    private static final String object = "CRM Router Service";

    // The following array holds the Counter names
    private static final String counters[] = { "Router Request Timeout", "Router Request Faulted",
            "Router Request Received (Throughput)", "AppFabric Request Timeout" };

    private EgJNIUtil egutil = null;

    //=================================================================================================
    // Method      :CRMRouterSvcTest (constructor)
    // Description : This is a constructor with one agument of type string array
    //               The array holds the passed values.
    //=================================================================================================
    public CRMRouterSvcTest(String args[]) {
        super(args);

        // setting MeasureCount
        setMeasureCount(measureCount);

        // Marks this as a dynamic info test
        isDynamicInfoTest = true;
    }

    //=================================================================================================
    // Method      : stopTest
    // Description : This method releases any system resources associated with the CRMRouterSvcTest.
    //=================================================================================================
    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    //=================================================================================================
    // Method      : computeMeasures
    //Description : This method collects measures for the MS CRM Router Service
    //=================================================================================================
    public void computeMeasures(Hashtable eg_data) {
        // Declare variable to store counter values
        double[] counter_vals = null;

        //Check if it is Agentless Mode
        if (!meAgentless) {
            // The handle is created lazily and kept until stopTest releases it.
            if (egutil == null)
                egutil = new EgJNIUtil();

            // Read the counter values and store in counter_vals
            counter_vals = egutil.getCounterValue(object, counters);
        }

        //if Agentless (Perfmon)
        else if (isPerfmon) {
            // In agentless mode only the perfmon path collects data; otherwise the null check
            // below reports an error.
            checkNbt();
            // If NetBIOS Name could not be retrieved..
            if (nbtName == null) {
                errorMsg = "[CRMRouterSvcTest] Failed to get the NETBios name for  " + targetHost;

                setErrorMessage(errorMsg);
                stopTest();
                return;
            }

            if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }

            // Read the counter values and store in counter_vals with Perfmon
            counter_vals = egutil.getCounterValue(object, counters, nbtName, "perfmon");
        }

        // verify whether counter values are available or not
        if (counter_vals == null || counter_vals.length == 0) {
            setErrorMessage("No counter values are available in [CRMRouterSvcTest] for " + targetHost);
            stopTest();
            return;
        }

        // Add the collected values in to the ArrayList, which in turn will be added into the main data structure
        ArrayList data = new ArrayList();
        // This assumes counter_vals has at least counters.length values, in the same order as
        // counters.
        for (int i = 0; i < counters.length; i++) {
            double d = counter_vals[i];

            data.add(new Double(d));
        }

        // Add these values to the external data structure (eg_data)
        addNewMeasure(data);
    }

    public static void main(String[] args) throws Exception {

        new CRMRouterSvcTest(args).computeMeasures(new Hashtable());
    }
}
