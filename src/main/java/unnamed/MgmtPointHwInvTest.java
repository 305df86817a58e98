/*
 * Reads four counters of the "SMS MP Hinv Mgr" performance object each cycle. It reads them
 * locally through EgJNIUtil, or, when the test is agentless, through perfmon using nbtName. The
 * delta-report and total-report counts are reported as changes since the previous sample, and the
 * report size is divided by 1024 and also reported as a change. The last counter is passed through
 * unchanged. The handle is created lazily and released by stopTest, including whenever no values
 * come back.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MgmtPointHwInvTest extends GenericTest {
    private static final String obj = "SMS MP Hinv Mgr";
    private static final String[] counters = { "Delta Reports", "Report Size (kB)",
            "Total Reports", "Total Reports/sec"};
    private EgJNIUtil egPerfUtil = null;
    /**
     * These hold previous raw readings, with -5 meaning there is none yet.
     */
    double p_del_rep=-5, p_fail_rep=-5, p_mif_grp=-5, p_rej_rep=-5;
    double p_rep_size=-5, p_tot_rep=-5;
    /**
     * Divisor applied to the "Report Size (kB)" counter.
     */
    private static double mb = 1024;

    public MgmtPointHwInvTest(String[] params) {
        super(params);
        setMeasureCount(4);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable resultHash) {
        double dValues[] = null;	//value of the Dynamic Info counter fields
        double mid = -5;
        double del_rep=-5, rep_size=-5, tot_rep=-5, tot_rep_per_sec=-5;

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

        if (dValues == null) {
            stopTest();
            return;
        }

        ArrayList measureArray = new ArrayList();
        if (dValues.length == 4)//Should get the same number of values as the number of counters
        {

            // The first sample reports the raw count, and later samples report the increase. A
            // decrease gives -5 and resets the baseline.
            if (p_del_rep >= 0 ) del_rep = dValues[0] - p_del_rep; else del_rep = dValues[0];
            p_del_rep = dValues[0];
            del_rep = (del_rep >= 0) ? del_rep : -5;

            // The size is scaled before the delta is taken. For example, 3072 becomes 3.0; with a
            // previous 2.0, it reports 1.0.
            rep_size = dValues[1]/mb;

            if (p_rep_size >= 0 ) rep_size = rep_size - p_rep_size;
            // The baseline stores the scaled value, so the next delta uses the same unit.
            p_rep_size = dValues[1]/mb;
            rep_size = (rep_size >= 0) ? rep_size : -5;

            if (p_tot_rep >= 0 ) tot_rep = dValues[2] - p_tot_rep; else tot_rep = dValues[2];
            p_tot_rep = dValues[2];
            tot_rep = (tot_rep >= 0) ? tot_rep : -5;

            measureArray.add(new Double(del_rep));
            measureArray.add(new Double(rep_size));
            measureArray.add(new Double(tot_rep));
            // The per-second counter is reported as read, with no delta.
            measureArray.add(new Double(dValues[3]));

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
