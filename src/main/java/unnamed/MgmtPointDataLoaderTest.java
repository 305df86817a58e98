/*
 * Reads two counters of the "SMS MP DAL" performance object each cycle. It reads them locally
 * through EgJNIUtil, or, when the test is agentless, through perfmon using nbtName. The first
 * counter is reported as its change since the previous sample, and the second as read. The
 * EgJNIUtil handle is created on first use and released by stopTest, which also runs whenever no
 * values come back. The previous reading is kept in an instance field, so the delta depends on the
 * same instance handling consecutive calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MgmtPointDataLoaderTest extends GenericTest {
    private static final String obj = "SMS MP DAL";
    private static final String[] counters = {"Connections Created",
            "Connections Created/second"};
    private EgJNIUtil egPerfUtil = null;
    /**
     * These hold previous raw readings, with -5 meaning there is none yet.
     */
    double p_conn_cr=-5, p_conn_dest=-5, p_conn_fail=-5, p_sp_exec=-5;

    public MgmtPointDataLoaderTest(String[] params) {
        super(params);
        setMeasureCount(2);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable resultHash) {
        double dValues[] = null;	//value of the Dynamic Info counter fields
        double mid = -5;
        double conn_cr=-5, conn_dest=-5, conn_fail=-5, sp_exec=-5;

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

        // With no values, the handle is released and nothing is reported this cycle.
        if (dValues == null) {
            stopTest();
            return;
        }

        ArrayList measureArray = new ArrayList();
        // If the number of values differs from the number of counters, nothing is reported this
        // cycle.
        if (dValues.length == 2)//Should get the same number of values as the number of counters
        {
            // The first sample reports the raw value. After that, the change is reported: a
            // previous 120 and a current 150 give 30. A drop, such as 150 to 100, gives -5 while
            // 100 becomes the new baseline.
            if (p_conn_cr >= 0 ) conn_cr = dValues[0] - p_conn_cr; else conn_cr = dValues[0];
            p_conn_cr = dValues[0];

            conn_cr = (conn_cr >= 0) ? conn_cr : -5;

            measureArray.add(new Double(conn_cr));
            measureArray.add(new Double(dValues[1]));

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
