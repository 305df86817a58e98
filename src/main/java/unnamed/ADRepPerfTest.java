/*
 * Samples sixteen replication counters of the DirectoryServices object's NTDS instance on each
 * poll. It reads them locally through EgJNIUtil, or through perfmon on targetHost once checkNbt
 * has set nbtName. Negative readings become -5.0. The first successful poll only stores its values
 * in previousList; each later poll reports all sixteen, with counters 5 and 6 replaced by their
 * increase since the stored poll. stopTest releases the EgJNIUtil so the next poll creates a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADRepPerfTest extends GenericTest {
    private EgJNIUtil egPerfUtil = null;
    /**
     * The previous poll's sixteen values; only indexes 5 and 6 are compared against.
     */
    private ArrayList previousList = new ArrayList();

    private static final String object = "DirectoryServices";
    private static final String[] instances = new String[]{"NTDS"};
    /**
     * Array order fixes both the result column read and the measure position, so reordering
     * changes which measure each value lands in.
     */
    private static final String[] counters = new String[]{"DRA Inbound Full Sync Objects Remaining", "DRA Inbound Object Updates Remaining in Packet", "DRA Pending Replication Operations", "DRA Pending Replication Synchronizations", "DRA Sync Failures on Schema Mismatch", "DRA Sync Requests Made", "DRA Sync Requests Successful", "DRA Inbound Objects Applied/sec", "DRA Inbound Properties Applied/sec", "DRA Inbound Objects Filtered/sec", "DRA Inbound Properties Filtered/sec", "DRA Inbound Bytes Total/sec", "DRA Outbound Objects/sec", "DRA Outbound Properties/sec", "DRA Outbound Objects Filtered/sec", "DRA Outbound Bytes Total/sec"};


    public ADRepPerfTest(String[] args) {
        super(args);

        setMeasureCount(16);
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
                        System.out.println("[ADRepPerfTest] Failed to get NbtName for : " + targetHost);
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
            // Also null when running agentless without isPerfmon, because neither branch fetched
            // anything.
            if (results == null) {
                stopTest();
                return;
            }
            ArrayList stringlist_ll = new ArrayList();
            // Row 0 is the only instance, NTDS, and each column follows the counters order.
            double a0 = (results[0][0] < 0) ? -5.0 : results[0][0];
            double a1 = (results[0][1] < 0) ? -5.0 : results[0][1];
            double a2 = (results[0][2] < 0) ? -5.0 : results[0][2];
            double a3 = (results[0][3] < 0) ? -5.0 : results[0][3];
            double a4 = (results[0][4] < 0) ? -5.0 : results[0][4];
            double a5 = (results[0][5] < 0) ? -5.0 : results[0][5];
            double a6 = (results[0][6] < 0) ? -5.0 : results[0][6];
            double a7 = (results[0][7] < 0) ? -5.0 : results[0][7];
            double a8 = (results[0][8] < 0) ? -5.0 : results[0][8];
            double a9 = (results[0][9] < 0) ? -5.0 : results[0][9];
            double b1 = (results[0][10] < 0) ? -5.0 : results[0][10];
            double b2 = (results[0][11] < 0) ? -5.0 : results[0][11];
            double b3 = (results[0][12] < 0) ? -5.0 : results[0][12];
            double b4 = (results[0][13] < 0) ? -5.0 : results[0][13];
            double b5 = (results[0][14] < 0) ? -5.0 : results[0][14];
            double b6 = (results[0][15] < 0) ? -5.0 : results[0][15];
            stringlist_ll.add(new Double(a0));
            stringlist_ll.add(new Double(a1));
            stringlist_ll.add(new Double(a2));
            stringlist_ll.add(new Double(a3));
            stringlist_ll.add(new Double(a4));
            stringlist_ll.add(new Double(a5));
            stringlist_ll.add(new Double(a6));
            stringlist_ll.add(new Double(a7));
            stringlist_ll.add(new Double(a8));
            stringlist_ll.add(new Double(a9));
            stringlist_ll.add(new Double(b1));
            stringlist_ll.add(new Double(b2));
            stringlist_ll.add(new Double(b3));
            stringlist_ll.add(new Double(b4));
            stringlist_ll.add(new Double(b5));
            stringlist_ll.add(new Double(b6));
            stringlist = stringlist_ll;
        } catch (Exception e) {
            System.out.println("Exception occured while [ADRepPerfTest] compute measures calling : " + e.getMessage());
            e.printStackTrace(System.err);
        }
        // An exception above leaves stringlist as the initial empty list. Nothing is reported, and
        // previousList keeps the last good poll.
        if (stringlist == null || stringlist.size() == 0) {
            return;
        }
        double diff = -5.0;
        // counters 5 and 6 are cumulative; report their change since the previous poll
        if (stringlist != null && stringlist.size() > 0 && previousList != null && previousList.size() > 0) {
            ArrayList measureslist = new ArrayList();
            int size = stringlist.size();
            for (int i = 0; i < size; i++) {
                if (i == 5 || i == 6) {
                    // For example, a previous value of 120 and a current value of 150 report 30.
                    diff = diffMeasures(((Double) stringlist.get(i)).doubleValue(), ((Double) previousList.get(i)).doubleValue());
                } else {
                    diff = ((Double) stringlist.get(i)).doubleValue();
                }
                measureslist.add(new Double(diff));
            }
            addNewMeasure(measureslist);
        }
        // Stored after reporting so the next poll computes its increase against this one.
        previousList = stringlist;
        return;
    }


    /**
     * Stops and drops the EgJNIUtil; computeMeasures creates a new one on its next call.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

    /**
     * Returns current minus previous when the current value is non-negative and not below the
     * previous one. A drop, such as 150 followed by 40, and a negative current value both give
     * -5.0.
     */
    private double diffMeasures(double cur_value, double previous_value) {
        double value = -5.0;
        if (cur_value >= 0) {
            if (cur_value >= previous_value) {
                value = cur_value - previous_value;
            } else {
                value = -5.0;

            }
        }
        return value;
    }
}
