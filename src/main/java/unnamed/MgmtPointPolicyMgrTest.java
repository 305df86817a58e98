/*
 * Reads the single "PA Requests/second" counter of the "SMS MP Policy Manager" performance object
 * each cycle and reports it as read. It reads the counter locally through EgJNIUtil, or, when the
 * test is agentless, through perfmon using nbtName. The EgJNIUtil handle is created on first use
 * and released by stopTest, which also runs when no values come back.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MgmtPointPolicyMgrTest extends GenericTest {
    private static final String obj = "SMS MP Policy Manager";
    private static final String[] counters = { "PA Requests/second"};
    private EgJNIUtil egPerfUtil = null;
    double p_pa_tot_req=-5;

    public MgmtPointPolicyMgrTest(String[] params) {
        super(params);
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable resultHash) {
        double dValues[] = null;	//value of the Dynamic Info counter fields
        double pa_req_sec=-5;

        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
            dValues = egPerfUtil.getCounterValue(obj, counters);
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null ) {
                System.out.println("Failed to get NbtName for " + targetHost);
                stopTest();
                return;
            }
            if(egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

         //call to jni to get perfmon value
            if( egPerfUtil != null ) {
                dValues = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
            }

        }

        // With no values, the handle is released and no measure is added this cycle.
        if (dValues == null) {
            stopTest();
            return;
        }

        ArrayList measureArray = new ArrayList();
        // A value is reported only when exactly one value comes back.
        if (dValues.length == 1)//Should get the same number of values as the number of counters
        {
            measureArray.add(new Double(dValues[0]));

            addNewMeasure(measureArray);
        }
    }


    /**
     * Clearing the handle makes the next computeMeasures create a fresh one.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
}
