/*
 * Reports twelve measures for each entity of a storage cluster, as differences between consecutive
 * readings. collectMetrics is called first, then the readings for this reportingName are taken
 * from ClusterHashTable as a map from info name to twelve values. prevhash holds the previous
 * poll's map; until one exists, every entity is reported with -5 values. getDiff turns each pair
 * of readings into a difference, converted to MB for the three network values and divided by
 * timeSinceLastTest for the four per-second ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class LHClusterPerfTest extends LHStorageBase {
    /**
     * The last snapshot from ClusterHashTable for this reporting name, used as the baseline for
     * the next poll.
     */
    public Hashtable prevhash = new Hashtable();



    public LHClusterPerfTest(String[] args) {
        super(args);
        // Twelve, matching the size of each value list.
        setMeasureCount(12);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable xx) {
        try {
            // Called before the lookup below, which reads ClusterHashTable by reportingName.
            collectMetrics();


            Hashtable cashash = (Hashtable) ClusterHashTable.get(reportingName);
            System.err.println(" [LHClusterPerfTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+(new Date()).toString()+"ClusterHash::"+cashash);

            // An empty map ends the poll, and a null one skips both branches; either way prevhash
            // keeps its older snapshot.
            if (cashash != null && cashash.size() == 0) {
                return;
            }

            if (cashash != null && cashash.size() > 0) {
                Enumeration infoKey = cashash.keys();
                while (infoKey.hasMoreElements()) {
                    String infoName = (String) infoKey.nextElement();

                    // On the first poll with data, prevhash is empty, so every entity takes the -5
                    // branch and the snapshot is then saved.
                    if (prevhash != null  && prevhash.size() >0) {
                        ArrayList preVal = (ArrayList) prevhash.get(infoName);
                        ArrayList curVal = (ArrayList) cashash.get(infoName);

                       // An entity absent from the previous snapshot gets no measures at all this
                       // poll, not even -5 placeholders.
                       if (preVal == null)
                            continue;

                        double curAcTime = ((Double) curVal.get(0)).doubleValue();
                        double curBkTime = ((Double) curVal.get(1)).doubleValue();
                        double curCpuTime = ((Double) curVal.get(2)).doubleValue();
                        double curInNet = ((Double) curVal.get(3)).doubleValue();
                        double curOutNet = ((Double) curVal.get(4)).doubleValue();
                        double curPairNet = ((Double) curVal.get(5)).doubleValue();
                        double curInData = ((Double) curVal.get(6)).doubleValue();
                        double curInStat = ((Double) curVal.get(7)).doubleValue();
                        double curOutData = ((Double) curVal.get(8)).doubleValue();
                        double curOutStat = ((Double) curVal.get(9)).doubleValue();
                        double curWrite = ((Double) curVal.get(10)).doubleValue();
                        double curRead = ((Double) curVal.get(11)).doubleValue();

                        double preAcTime = ((Double) preVal.get(0)).doubleValue();
                        double preBkTime = ((Double) preVal.get(1)).doubleValue();
                        double preCpuTime = ((Double) preVal.get(2)).doubleValue();
                        double preInNet = ((Double) preVal.get(3)).doubleValue();
                        double preOutNet = ((Double) preVal.get(4)).doubleValue();
                        double prePairNet = ((Double) preVal.get(5)).doubleValue();
                        double preInData = ((Double) preVal.get(6)).doubleValue();
                        double preInStat = ((Double) preVal.get(7)).doubleValue();
                        double preOutData = ((Double) preVal.get(8)).doubleValue();
                        double preOutStat = ((Double) preVal.get(9)).doubleValue();
                        double preWrite = ((Double) preVal.get(10)).doubleValue();
                        double preRead = ((Double) preVal.get(11)).doubleValue();


                        // Positions 3–5 are converted to MB, and positions 6, 7, 8 and 11 are
                        // divided by the elapsed time. For example, a difference of 3145728 gives
                        // 3.0, and 600 over a timeSinceLastTest of 300 gives 2.0.
                        double accTime =getDiff(curAcTime, preAcTime, false, false);
                        double bakTime = getDiff(curBkTime, preBkTime, false, false);
                        double cpuTime =  getDiff(curCpuTime, preCpuTime, false, false);
                        double inNet = getDiff(curInNet, preInNet, true, false);
                        double outNet =getDiff(curOutNet, preOutNet, true, false);
                        double pairNet = getDiff(curPairNet, prePairNet, true, false);
                        double inData =getDiff(curInData, preInData, false, true);
                        double inStat = getDiff(curInStat, preInStat, false, true);
                        double outData = getDiff(curOutData, preOutData, false, true);
                        double outStat = getDiff(curOutStat, preOutStat, false, false);
                        double write = getDiff(curWrite, preWrite, false, false);
                        double read = getDiff(curRead, preRead, false, true);

                        // The order must match the twelve measures, the same order as the
                        // readings.
                        ArrayList valueList = new ArrayList();
                        valueList.add(new Double(accTime));
                        valueList.add(new Double(bakTime));
                        valueList.add(new Double(cpuTime));
                        valueList.add(new Double(inNet));
                        valueList.add(new Double(outNet));
                        valueList.add(new Double(pairNet));
                        valueList.add(new Double(inData));
                        valueList.add(new Double(inStat));
                        valueList.add(new Double(outData));
                        valueList.add(new Double(outStat));
                        valueList.add(new Double(write));
                        valueList.add(new Double(read));


                       System.out.println("[LHClusterPerfTest]info====>"+infoName+" "+" MeasureList===>"+valueList);

                        addNewMeasure(infoName, valueList);

                    } else {

                        // With no baseline, each entity is reported with twelve -5 values.
                        ArrayList valueList1 = new ArrayList();

                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));

                        System.out.println("[LHClusterPerfTest] info==>"+infoName+" "+"valueList====>"+ valueList1);

                        addNewMeasure(infoName, valueList1);
                    }
                }
                // Saved only when the map had entries. Entities missing from this poll drop out of
                // the baseline.
                prevhash = (Hashtable) cashash.clone();
            }

        } catch (Exception e) {

            // Exceptions are only printed; prevhash is not updated, so the next poll differences
            // against the older snapshot.
            e.printStackTrace();
        }
    }

    // Difference of two readings, -5 if unavailable; optionally converted to MB and/or to a per-second rate
    private double getDiff(double val1, double val2, boolean isByte, boolean isPerSec) {
        // Both readings must be non-negative, and a reading that went down gives -5 through the
        // last check.
        double retValue = -5;
        if (val1 >= 0 && val2 >= 0) {
            retValue = val1 - val2;
        }
        if (retValue > 0 && isByte) {
            // 1024 * 1024 is 1048576 as an int, so 2097152 becomes 2.0. This conversion runs
            // before the per-second division, so both flags together give MB per second.
            retValue = retValue / (1024 * 1024);
        }
        // Divides only when timeSinceLastTest is positive. Otherwise the plain difference is
        // returned.
        if (timeSinceLastTest > 0 && retValue >= 0 && isPerSec) {
            retValue = retValue / timeSinceLastTest;
        }
        if (retValue < 0) {
            retValue = -5;
        }
        return retValue;
    }

    /**
     * Parses a reading, returning -5 for null or for text that is not a number.
     */
    private double getValue(String str) {
        if (str == null) {
            return -5;
        }
        double value = -5;
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {
            value = -5;
        }
        return value;
    }
}
