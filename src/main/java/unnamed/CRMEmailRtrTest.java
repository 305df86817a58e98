package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CRMEmailRtrTest extends GenericTest {
    // This variable stores the Performance Object Name.
    private static final String object1 = "Microsoft Dynamics CRM E-mail Router";
    /**
     * This is the fallback object name, used when object1 has no instances.
     */
    private static final String object2 = "MSCRMEmail";
    /**
     * realObj is resolved once and cached. It is reset to null when instance discovery fails, so
     * the next run resolves it again.
     */
    private String realObj = null;
    // The following array holds the Counter names
    private static final String counters[] = { "Incoming e-mail messages potentially corrupted",
            "Incoming mailbox access attempt failures", "Incoming e-mail messages undelivered",
            "Outgoing e-mail messages undelivered", "Service configuration refreshes", "Service provider load failures",
            "Service providers aborted", "Service providers failed", "Service providers removed" };

    private EgJNIUtil egutil = null;

    // last sampled data..
    private double prevM1 = -1;
    /**
     * Previous raw values for the single-object path; nonInfoCounterBaseBlock reports the
     * difference between samples.
     */
    private double prevM2 = -1;
    private double prevM3 = -1;
    private double prevM4 = -1;
    private double prevM5 = -1;
    private double prevM6 = -1;
    private double prevM7 = -1;
    private double prevM8 = -1;
    private double prevM9 = -1;

    //=================================================================================================
    // Method      :CRMEmailRtrTest (constructor)
    // Description : This is a constructor with one agument of type string array
    //               The array holds the passed values.
    //=================================================================================================
    public CRMEmailRtrTest(String args[]) {
        super(args);
        // setting MeasureCount
        setMeasureCount(measureCount);

        // Marks this as a new dynamic info test
        isNewDynamicInfoTest = true;
    }

    //=================================================================================================
    // Method      : stopTest
    // Description : This method releases any system resources associated with the CRMEmailRtrTest.
    //=================================================================================================
    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    //=================================================================================================
    // Method      : computeMeasures
    //Description : This method collects measures for the CRM E-mail Router
    //=================================================================================================
    public void computeMeasures(Hashtable eg_data) {
        // Declare variable to store counter values
        String[] instances = null;
        double[][] counter_vals = null;

        //Check if it is Agentless Mode
        if (!meAgentless) {
            if (egutil == null)
                egutil = new EgJNIUtil();

            // to find out the real Object Name
            if (realObj == null) {
                // If object1 has no instances, the test switches to the instance-less object2.
                String[] tmp = EgJNIUtil.discoverInstances(object1);
                if (tmp == null || tmp.length == 0) {
                    realObj = object2;
                } else {
                    realObj = object1;
                }
            }

            if (realObj == null) {
                System.out.println("[CRMEmailRtrTest] realObj is null");
                return;
            }

            // based on realObject Name initiate the Test
            if (realObj.equalsIgnoreCase(object2)) {
                // The object2 path reads one set of values and reports deltas through
                // nonInfoCounterBaseBlock; a result with fewer than nine values clears realObj so
                // the next run resolves it again.
                double[] counter1_vals = egutil.getCounterValue(realObj, counters);

                if (counter1_vals != null && counter1_vals.length >= 9) {
                    nonInfoCounterBaseBlock(counter1_vals);
                } else {
                    realObj = null;
                }
                return;
            } else {
                // Read all the instances
                instances = EgJNIUtil.discoverInstances(realObj);
                // An empty array is not treated as a failure here; it simply produces no measures
                // in the loop below.
                if (instances == null) {
                    realObj = null;
                    System.out.println("[CRMEmailRtrTest] instance values are null");
                    stopTest();
                    return;
                }

                // Read the counter values and store in counter_vals
                counter_vals = egutil.getCounterValue(realObj, instances, counters);
            }

        }
        //if Agentless (Perfmon)
        else if (isPerfmon) {
            checkNbt();
            // If NetBIOS Name could not be retrieved..
            if (nbtName == null) {
                errorMsg = "[CRMEmailRtrTest]  Failed to get the NETBios name for  " + targetHost;

                setErrorMessage(errorMsg);
                stopTest();
                return;
            }

            if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }

            // to find out the real Object Name
            if (realObj == null) {
                String[] tmp = EgJNIUtil.discoverPdhInstancesWithTotal(object1, nbtName);

                if (tmp == null || tmp.length == 0) {
                    realObj = object2;
                } else {
                    realObj = object1;
                }
            }

            if (realObj == null) {
                System.out.println("[CRMEmailRtrTest] realObj is null");
                return;
            }

            if (realObj.equalsIgnoreCase(object2)) {
                double[] counter1_vals = egutil.getCounterValue(realObj, counters);

                if (counter1_vals != null && counter1_vals.length >= 9) {
                    nonInfoCounterBaseBlock(counter1_vals);
                } else {
                    realObj = null;
                }
                return;
            } else {
                instances = EgJNIUtil.discoverPdhInstancesWithTotal(realObj, nbtName);

                if (instances == null) {
                    realObj = null;
                    System.out.println("[CRMEmailRtrTest] Perfmon InstanceValues are null");
                    stopTest();
                    return;
                }
                // Read the counter values and store in counter_vals with Perfmon
                counter_vals = egutil.getCounterValue(realObj, instances, counters, nbtName, "perfmon");
            }
        }

        // verify whether counter values are available or not
        if (counter_vals == null || counter_vals.length == 0) {
            setErrorMessage("No counter values are available in [CRMEmailRtrTest] for " + targetHost);
            stopTest();
            return;
        }

        ArrayList data = null;
        // This assumes counter_vals has one row per entry in instances, in the same order.
        for (int instNum = 0; instNum < instances.length; instNum++) {
            // trim() would already throw on a null entry, so the null test after it never takes
            // effect.
            String insName = instances[instNum].trim();

            // Blank names and the "_total" aggregate (matched in any case) are not reported.
            if (insName != null && insName.length() != 0 && !insName.equalsIgnoreCase("_total")) {
                data = new ArrayList();
                // Add the collected values in to the ArrayList, which in turn will be added into the main data structure
                for (int countNum = 0; countNum < counters.length; countNum++) {
                    // A negative raw value is reported as -5.
                    double d = (counter_vals[instNum][countNum] < 0) ? -5 : counter_vals[instNum][countNum];

                    data.add(new Double(d));
                }

                // Add these values to the external data structure (eg_data)
                addNewMeasure(instances[instNum], data);
            }
        }
    }

    /**
     * Turns the cumulative object2 counters into differences against the previous sample.
     */
    private void nonInfoCounterBaseBlock(double[] counterVals) {
        ArrayList data = null;
        // Declare variables..
        double incomingCorrp = -1;
        double incomingMailAccessFail = -1;
        double incomingUndelivered = -1;
        double outgoingUndelivered = -1;
        double confRefreshes = -1;
        double svc_provider_fail = -1;
        double svc_provider_aborted = -1;
        double svc_provider_failed = -1;
        double svc_provider_removed = -1;

        double inCorrp1, inMAcc1, inDeli1, outDeli1, svcConfRef1, svcProFail1, svcProAbo1, svcProfaile1, svcRema1;

        // Retrieving all the counter values...
        incomingCorrp = counterVals[0];
        incomingMailAccessFail = counterVals[1];
        incomingUndelivered = counterVals[2];
        outgoingUndelivered = counterVals[3];
        confRefreshes = counterVals[4];
        svc_provider_fail = counterVals[5];
        svc_provider_aborted = counterVals[6];
        svc_provider_failed = counterVals[7];
        svc_provider_removed = counterVals[8];

        // Initialization...
        if (timeSinceLastTest < 0) {
            prevM1 = incomingCorrp;
            prevM2 = incomingMailAccessFail;
            prevM3 = incomingUndelivered;
            prevM4 = outgoingUndelivered;
            prevM5 = confRefreshes;
            prevM6 = svc_provider_fail;
            prevM7 = svc_provider_aborted;
            prevM8 = svc_provider_failed;
            prevM9 = svc_provider_removed;

            return;
        }

        // Calculate the difference between previous last measurement and this measurement
        inCorrp1 = incomingCorrp - prevM1;
        inMAcc1 = incomingMailAccessFail - prevM2;
        inDeli1 = incomingUndelivered - prevM3;
        outDeli1 = outgoingUndelivered - prevM4;
        svcConfRef1 = confRefreshes - prevM5;
        svcProFail1 = svc_provider_fail - prevM6;
        svcProAbo1 = svc_provider_aborted - prevM7;
        svcProfaile1 = svc_provider_failed - prevM8;
        svcRema1 = svc_provider_removed - prevM9;

        // Reset the last sample data
        prevM1 = incomingCorrp;
        prevM2 = incomingMailAccessFail;
        prevM3 = incomingUndelivered;
        prevM4 = outgoingUndelivered;
        prevM5 = confRefreshes;
        prevM6 = svc_provider_fail;
        prevM7 = svc_provider_aborted;
        prevM8 = svc_provider_failed;
        prevM9 = svc_provider_removed;

        // Add the collected values in to the ArrayList, which in turn will be added into the main data structure
        data = new ArrayList();
        data.add(new Double(inCorrp1));
        data.add(new Double(inMAcc1));
        data.add(new Double(inDeli1));
        data.add(new Double(outDeli1));
        data.add(new Double(svcConfRef1));
        data.add(new Double(svcProFail1));
        data.add(new Double(svcProAbo1));
        data.add(new Double(svcProfaile1));
        data.add(new Double(svcRema1));

        // Add these values to the external data structure (eg_data)
        addNewMeasure(data);
    }

    public static void main(String[] args) throws Exception {

        new CRMEmailRtrTest(args).computeMeasures(new Hashtable());
    }
}
