package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the ten authentication counters as they are read, with no deltas between samples.
 */
public class CRMAuthenticTest extends GenericTest {
    // This variable stores the Performance Object Name.
    private static final String object = "CRM Authentication ";

    // The following array holds the Counter names
    private static final String counters[] = { "WindowsAuthenticationFailuresInTheLastMinute",
            "CrmPostAuthenticationFailuresInTheLastMinute", "PassportAuthenticationFailuresInTheLastMinute",
            "ClaimsAuthenticationFailuresInTheLastMinute", "ConfigDBWindowsAuthenticationFailuresInTheLastMinute",
            "WindowsAuthenticationAttemptsInTheLastMinute", "CrmPostAuthenticationAttemptsInTheLastMinute",
            "PassportAuthenticationAttemptsInTheLastMinute", "ClaimsAuthenticationAttemptsInTheLastMinute",
            "ConfigDBWindowsAuthenticationAttemptsInTheLastMinute" };

    // Native JNI object used to read the counters
    private EgJNIUtil egutil = null;

    //=================================================================================================
    // Method      : CRMAuthenticTest (constructor)
    // Description : This is a constructor with one agument of type string array
    //               The array holds the passed values.
    //=================================================================================================
    public CRMAuthenticTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;
    }

    //=================================================================================================
    // Method      : stopTest
    // Description : This method releases any system resources associated with the CRMAuthenticTest.
    //              (If Agentless Monitoring when establish Native JNI connection, then this must be release)
    //=================================================================================================
    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    //=================================================================================================
    // Method      : computeMeasures
    //Description : This method collects measures for the CRM Authentication
    //=================================================================================================
    public void computeMeasures(Hashtable eg_data) {
        // Declare variable to store counter values
        double[] counter_vals = null;

        //Check if it is Agentless Mode
        if (!meAgentless) {
            // The native handle is created lazily and reused across runs until stopTest releases
            // it.
            if (egutil == null)
                egutil = new EgJNIUtil();

            // Read the counter values and store in counter_vals
            counter_vals = egutil.getCounterValue(object, counters);
        }
        //if Agentless (Perfmon)
        else if (isPerfmon) {
            // In agentless mode only the perfmon path collects data; otherwise counter_vals stays
            // null and the check below reports an error.
            checkNbt();
            // If NetBIOS Name could not be retrieved..
            if (nbtName == null) {
                errorMsg = "[CRMAuthenticTest] Failed to get the NETBios name for  " + targetHost;

                setErrorMessage(errorMsg);
                // The handle is released on failure, so the next run creates a fresh one.
                stopTest();
                return;
            }

            if (egutil == null) {

                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }

            // Read the counter values and store in counter_vals using perfmon
            counter_vals = egutil.getCounterValue(object, counters, nbtName, "perfmon");
        }

        // verify whether counter values are available or not
        if (counter_vals == null || counter_vals.length == 0) {
            // The message names CRMRouterSvcTest even though this test is CRMAuthenticTest.
            setErrorMessage("No counter values are available in [CRMRouterSvcTest] for " + targetHost);
            stopTest();
            return;
        }

        // Add the collected values in to the ArrayList, which in turn will be added into the main data structure
        ArrayList data = new ArrayList();
        // This assumes the native call returns at least one value per counter name, in the same
        // order as counters.
        for (int i = 0; i < counters.length; i++) {
            // A negative value from the reader is reported as -5.
            double d = (counter_vals[i] < 0) ? -5 : counter_vals[i];
            data.add(new Double(d));
        }

        // Add these values to the external data structure (eg_data)
        addNewMeasure(data);
    }

    public static void main(String[] args) throws Exception {

        new CRMAuthenticTest(args).computeMeasures(new Hashtable());
    }
}
