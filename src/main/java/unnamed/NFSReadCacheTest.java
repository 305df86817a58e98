/*
 * Turns four cumulative NFS read-cache counters into values for each interval. On the first call,
 * computeMeasures fetches the current counter list and only stores a copy of it as the baseline.
 * Each later call subtracts that copy from the new sample, derives a percentage from the two read
 * deltas, replaces the baseline and reports four values. Calls must come in time order on one
 * instance, because the baseline list and the isFirstTime flag carry state between them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NFSReadCacheTest extends AtlantisILIOBase {

    /**
     * Raw counters from the previous call; entries 0, 1 and 3 are the subtraction baseline.
     */
    private ArrayList prev_measureList = new ArrayList();
    private boolean isFirstTime = true;

    public NFSReadCacheTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable hashtable1) {

        ArrayList measureList = getNFSReadCache();
        if (measureList == null || measureList.size() == 0) {
            System.out.println(reportingName + " [NFSReadCacheTest] measureList is =" + measureList + "\t null or empty so return");
            return;
        }
        // The first non-empty sample has nothing to subtract from, so nothing is reported for that
        // interval.
        if (isFirstTime == true) {
            prev_measureList = (ArrayList) measureList.clone();
            isFirstTime = false;
            return;
        }

        if (isDebugOn) {
            System.out.println(reportingName + " [NFSIOPSUtilTest] prev_measureList =" + prev_measureList);
            System.out.println(reportingName + " [NFSIOPSUtilTest] measureList =" + measureList);
        }

        // -5 marks an unavailable value. It reaches the output when the list has fewer than four
        // entries or a counter is negative.
        double total_RCD = -5;
        double total_RCH = -5;
        double RHL = -5;
        double total_WCM = -5;
        if (measureList.size() >= 4) {
            total_RCD = ((Double) measureList.get(0)).doubleValue();
            total_RCH = ((Double) measureList.get(1)).doubleValue();
            RHL = ((Double) measureList.get(2)).doubleValue();
            total_WCM = ((Double) measureList.get(3)).doubleValue();
        }

        double prev_total_RCD = -5;
        double prev_total_RCH = -5;
        double prev_total_WCM = -5;
        if (prev_measureList != null && prev_measureList.size() >= 4) {
            prev_total_RCD = ((Double) prev_measureList.get(0)).doubleValue();
            prev_total_RCH = ((Double) prev_measureList.get(1)).doubleValue();
            prev_total_WCM = ((Double) prev_measureList.get(3)).doubleValue();
        }

        double RCD = -5;
        double RCH = -5;
        double WCM = -5;
        // A delta is taken only when both samples are non-negative; for example, a previous 100
        // and a current 150 give RCD 50.
        if (total_RCD >= 0.0 && prev_total_RCD >= 0.0) {
            RCD = total_RCD - prev_total_RCD;
        }

        if (total_RCH >= 0.0 && prev_total_RCH >= 0.0) {
            RCH = total_RCH - prev_total_RCH;
        }

        if (total_WCM >= 0.0 && prev_total_WCM >= 0.0) {
            WCM = total_WCM - prev_total_WCM;
        }

        // With RCD 50 and RCH 150, RHL = 50 / 200 * 100 = 25. When both deltas are zero or either
        // is -5, RHL keeps the raw value from entry 2.
        if (RCD >= 0.0 && RCH >= 0.0) {
            if ((RCD + RCH) > 0.00) {
                RHL = (RCD / (RCD + RCH)) * 100.0;
            }
        }

        // The baseline is replaced only after all deltas are taken from the old one.
        prev_measureList = (ArrayList) measureList.clone();

        ArrayList computeMeasureList = new ArrayList();
        computeMeasureList.add(new Double(RCD));
        computeMeasureList.add(new Double(RCH));
        computeMeasureList.add(new Double(RHL));
        computeMeasureList.add(new Double(WCM));

        addNewMeasure(computeMeasureList);

    }

    public static void main(String[] args) {

        // A single call on a new instance only records the baseline, so no measure is added.
        NFSReadCacheTest nfsIOPSUtilTest = new NFSReadCacheTest(args);
        nfsIOPSUtilTest.isDebugOn = true;

        Hashtable hashtable = new Hashtable();

        nfsIOPSUtilTest.computeMeasures(hashtable);      // 1st time

    }
}
