/*
 * Builds six measures for each HP EVA disk group from the helper's disk-group text lines. Lines
 * are upper-cased and matched by key prefix. A DISKGROUPNAME line starts a group, and the disk
 * count, capacity, drive-type and state lines after it fill numeric fields. When the next group
 * header appears or the input ends, the free-space percentage is derived from total and used
 * capacity. The six values are then passed to addNewMeasure under the group name, and all fields
 * go back to -5 before the next group is read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaDGStatusTest extends GenericTest {

    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaDGStatusTest(String args[]) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);

        // Each group gets six values in this order: operational status, total GB, used GB, free
        // percent, disk count and drive type.
        setMeasureCount(6);

    }

    public void computeMeasures(Hashtable th) {
        // Getting Info from Device
        hpCntlr.setData();
        // setData runs before the disk-group lines are fetched, once per collection.
        ArrayList diskData = hpCntlr.getDiskGrpData();
        if (diskData == null || diskData.size() < 1) {
            logToErrorFile("Error", "HpEvaDGStatusTest.computeMeasures",
                    "Controller Status data not available");
            return;
        }
        String currentDisk = "";
        double total = -5, used = -5, opstatus = -5,
               totalNoofDisks = -5, disktype = -5;
        // Set by the first group header and never cleared, so any keyed line after it belongs to
        // the group most recently named.
        boolean diskInfo = false;
        // Now parse the diskData - for disk-grp based info
        for (int looper = 0; looper < diskData.size(); looper++) {
            String tmpData = (String) diskData.get(looper);
            if (tmpData == null || tmpData.trim().length() == 0)
                continue;
            String uTmpData = tmpData.toUpperCase().trim();
            // The trailing space in the prefix requires a blank after the key. Lines before the
            // first such header are skipped because diskInfo is still false.
            if (uTmpData.startsWith("DISKGROUPNAME ")) {
                // When we reach a new diskgrp section - add the current grp data
                // to the measures set.
                if (currentDisk != null && currentDisk.length() > 0) {
                    // Inserting the calculated diskFreePercentage
                    double diskspacefree = total - used;
                    double freePercent;

                    try {
                        // For example, total 500 and used 200 give free 300, and 300 * 100 / 500 =
                        // 60.0 percent.
                        freePercent = (diskspacefree * 100 / total);
                    } catch (Exception e) {
                        freePercent = -5;
                    }
                    // prepare disk measures
                    ArrayList measures = new ArrayList();
                    // The list order must match the six measures declared in the constructor.
                    measures.add(new Double(opstatus));
                    measures.add(new Double(total));
                    measures.add(new Double(used));
                    measures.add(new Double(freePercent));
                    measures.add(new Double(totalNoofDisks));
                    measures.add(new Double(disktype));

                    // The debug output prints the group name followed by its six values.
                    if (hpCntlr.debug) {
                        System.out.println("[HpEvaDGStatusTest] ==> " + currentDisk
                                + " ==> " + measures);
                    }
                    addNewMeasure(currentDisk, measures);
                    // reset the .. old values
                    total = used = opstatus = totalNoofDisks = disktype = -5;
                }
                currentDisk = "";
                // The group name is taken from the original line, so it keeps its case, unlike the
                // values, which are read from the upper-cased copy.
                currentDisk = getRHS(tmpData);
                diskInfo = true;
            } else if (diskInfo && uTmpData.startsWith("TOTALDISKS ")) {
                try {
                    // A missing value (getRHS gives "") or non-numeric text makes parseDouble
                    // throw, and the field is set to -5.
                    totalNoofDisks = Double
                            .parseDouble(getRHS(uTmpData));
                } catch (Exception e) {
                    totalNoofDisks = -5;
                }
            } else if (diskInfo && uTmpData.startsWith("TOTALSTORAGESPACEGB ")) {
                try {
                    // Total capacity in GB. It is the divisor in the free-percent calculation.
                    total = Double.parseDouble(getRHS(uTmpData));
                } catch (Exception e) {
                    total = -5;
                }
            } else if (diskInfo && uTmpData.startsWith("USEDSTORAGESPACEGB ")) {
                try {
                    used = Double.parseDouble(getRHS(uTmpData));
                } catch (Exception e) {
                    used = -5;
                }
            } else if (diskInfo && uTmpData.startsWith("DISKDRIVETYPE ")) {
                tmpData = getRHS(uTmpData);
                // ONLINE maps to 1, OFFLINE maps to 0, and any other text maps to 2.
                if (tmpData.equals("ONLINE"))
                    disktype = 1.0;
                else if (tmpData.equals("OFFLINE"))
                    disktype = 0.0;
                else
                    disktype = 2.0;
            } else if (diskInfo && uTmpData.startsWith("OPERATIONALSTATE ")) {
                tmpData = getRHS(uTmpData);
                // GOOD, ATTENTION and NORMAL map to 1, FAILED and BAD map to 0, and other text
                // maps to 2.
                if (tmpData.equals("GOOD") || tmpData.equals("ATTENTION")
                        || tmpData.equals("NORMAL"))
                    opstatus = 1.0;
                else if (tmpData.equals("FAILED") || tmpData.equals("BAD"))
                    opstatus = 0.0;
                else
                    opstatus = 2.0;
            }

        }

        // Emits the final group, which no later header flushes, using the same free-space
        // calculation and value order.
        if (currentDisk != null && currentDisk.length() > 0) {
            // Inserting the calculated diskFreePercentage
            double diskspacefree = total - used;
            double freePercent;

            try {
                freePercent = (diskspacefree * 100 / total);
            } catch (Exception e) {
                freePercent = -5;
            }
            // prepare disk measures
            ArrayList measures = new ArrayList();
            measures.add(new Double(opstatus));
            measures.add(new Double(total));
            measures.add(new Double(used));
            measures.add(new Double(freePercent));
            measures.add(new Double(totalNoofDisks));
            measures.add(new Double(disktype));

            if (hpCntlr.debug) {
                System.out.println("[HpEvaDGStatusTest] ==> " + currentDisk
                        + " ==> " + measures);
            }
            addNewMeasure(currentDisk, measures);
        }

    }

    /**
     * Returns the trimmed second colon-separated token, or "" when the line has no second token.
     */
    private String getRHS(String msg) {
        try {
            StringTokenizer stk = new StringTokenizer(msg, ":");
            stk.nextToken();
            return stk.nextToken().trim();
        } catch (Exception e) {
            return "";
        }

    }

    public static void main(String args[]) {
        HpEvaDGStatusTest evaTest = new HpEvaDGStatusTest(args);
        // The Hashtable is not read by computeMeasures here.
        evaTest.computeMeasures(new Hashtable());
    }
}
