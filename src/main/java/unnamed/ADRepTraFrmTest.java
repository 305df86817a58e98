/*
 * Samples three inbound replication byte-rate counters of the DirectoryServices object's NTDS
 * instance on each poll. It reads them locally through EgJNIUtil, or through perfmon on targetHost
 * once checkNbt has set nbtName. It reports them at once, with negative readings replaced by -5.0,
 * and keeps no earlier values. stopTest releases the EgJNIUtil so the next poll creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADRepTraFrmTest extends GenericTest {
    private EgJNIUtil egPerfUtil = null;

    private static final String object = "DirectoryServices";
    private static final String[] instances = new String[]{"NTDS"};
    /**
     * Each concatenation forms one counter name. The three names give the result columns and
     * measure order.
     */
    private static final String[] counters = new String[]{
            "DRA Inbound Bytes Compressed " +
                    "(Between Sites, Before Compression)/sec",
            "DRA Inbound Bytes Compressed " +
                    "(Between Sites, After Compression)/sec",
            "DRA Inbound Bytes Not Compressed (Within Site)/sec"
    };

    public ADRepTraFrmTest(String[] args) {
        super(args);

        setMeasureCount(3);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable dependentTestData) {
        ArrayList stringlist = new ArrayList();
        try {
            double[][] results = null;
            Object perfInfo = null;
            if (!meAgentless) {
                // Created once and reused across polls until stopTest sets it back to null.
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                results = egPerfUtil.getCounterValue(object, instances, counters);
            } else {
                if (isPerfmon) {
                    //Getting NBT Name
                    checkNbt();
                    if (nbtName == null || nbtName.length() == 0) {
                        System.out.println("[ADRepTraFrmTest] Failed to get NbtName for : " + targetHost);
                        stopTest();
                        return;
                    }
                    if (egPerfUtil == null) {
                        EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil = new EgJNIUtil();
                    }
                    results = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
                }
            }
            // Null also covers agentless mode without isPerfmon. stopTest releases the utility and
            // no measures are added.
            if (results == null) {
                stopTest();
                return;
            }
            ArrayList stringlist_ll = new ArrayList();
            // Row 0 is the only instance, NTDS; columns follow the counters order.
            double a0 = (results[0][0] < 0) ? -5.0 : results[0][0];
            double a1 = (results[0][1] < 0) ? -5.0 : results[0][1];
            double a2 = (results[0][2] < 0) ? -5.0 : results[0][2];

            stringlist_ll.add(new Double(a0));
            stringlist_ll.add(new Double(a1));
            stringlist_ll.add(new Double(a2));

            stringlist = stringlist_ll;
            addNewMeasure(stringlist);
            System.out.println("98.....[ADRepTraFrmTest] measures =====>" + stringlist);
        } catch (Exception e) {
            // An exception is only logged. Measures are added only if addNewMeasure was reached
            // before it.
            System.out.println("Exception occured while [ADRepTraFrmTest] compute measures calling : " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

}
