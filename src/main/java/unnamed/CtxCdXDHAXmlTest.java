/*
 * Reads three counters for every instance of the high availability XML service, locally or
 * remotely over perfmon by NetBIOS name, and reports one row of measures per instance. Each run
 * rediscovers the instances, so the set can change between runs. It then reads a value grid with
 * one row per instance and one column per counter name. stopTest releases the JNI helper and the
 * instance list whenever discovery or reading yields nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the metrics for Citrix Cloud XDHAXml details
 *
 */
public class CtxCdXDHAXmlTest extends GenericTest {

    private static String counterObj = "Citrix High Availability XML Service";

    /**
     * Column order of each value row follows this array: transaction time, concurrent
     * transactions, transactions per second.
     */
    private static String[] counterNames = {"Avg. Transaction Time",
            "Concurrent Transactions", "Transactions/sec"};

    private EgJNIUtil egPerfUtil = null;
    /**
     * Filled by discovery on each run; row i of the value grid belongs to instances[i].
     */
    private String[] instances = null;

    public CtxCdXDHAXmlTest(String[] arg1) {
        super(arg1);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable attributes) {
        try {
            double[][] vals = (double[][]) null;
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                // With no instances there is nothing to report, so the helper is released and the
                // run ends.
                instances = EgJNIUtil.discoverInstances(counterObj);
                if (instances == null || instances.length == 0) {
                    stopTest();
                    return;
                }
                vals = egPerfUtil.getCounterValue(counterObj, instances, counterNames);
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    // A missing NetBIOS name is reported as the test's error message before
                    // stopping.
                    errorMsg = "Failed to get the NETBios name for  " + reportingName;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                instances = EgJNIUtil.discoverPdhInstancesWithTotal(counterObj, nbtName);
                if (instances == null || instances.length == 0) {
                    stopTest();
                    return;
                }
                vals = egPerfUtil.getCounterValue(counterObj, instances,
                        counterNames, nbtName, "perfmon");
            }
            if (vals == null || vals.length == 0) {
                stopTest();
                return;
            }

            // Loops over the discovered instances and reads a fixed three columns from each row.
            int cnt = instances.length;
            for (int i = 0; i < cnt; i++) {
                String inst = instances[i];
                double val1 = vals[i][0];
                double val2 = vals[i][1];
                double val3 = vals[i][2];

                // Each negative reading becomes -5.0 on its own, without affecting the other two.
                if (val1 < 0) val1 = -5.0;
                if (val2 < 0) val2 = -5.0;
                if (val3 < 0) val3 = -5.0;

                ArrayList list = new ArrayList();
                list.add(new Double(val1));
                list.add(new Double(val2));
                list.add(new Double(val3));
                // Measures are keyed by instance name, so each instance gets its own row.
                addNewMeasure(inst, list);
            }
        } catch (Exception e) {
            System.out.println("[CtxCdXDHAXmlTest] Exception occured while calling computeMeasures " + e);
        }
    }

    /**
     * Also clears the instance list, which the next run rediscovers.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
        instances = null;
    }
}
