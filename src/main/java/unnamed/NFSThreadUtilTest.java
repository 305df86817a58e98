/*
 * Reports two NFS thread figures for each interval: the first is passed through as sampled, and
 * the second becomes the growth of a cumulative counter since the previous call. The first call
 * only keeps a copy of the sample as the baseline. Each later call reads both samples, subtracts,
 * replaces the baseline and reports the pair.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NFSThreadUtilTest extends AtlantisILIOBase {

    private ArrayList prev_measureList = new ArrayList();
    private boolean isFirstTime = true;

    public NFSThreadUtilTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable hashtable1) {

        ArrayList measureList = getNFSThreadUtilization();
        if (measureList == null || measureList.size() == 0) {
            System.out.println(reportingName + " [NFSThreadUtilTest] measureList is =" + measureList + "\t null or empty so return");
            return;
        }
        // With no earlier sample there is no delta to report, so this call only sets the baseline.
        if (isFirstTime == true) {
            prev_measureList = (ArrayList) measureList.clone();
            isFirstTime = false;
            return;
        }

        if (isDebugOn) {
            System.out.println(reportingName + " [NFSThreadUtilTest] prev_measureList =" + prev_measureList);
            System.out.println(reportingName + " [NFSThreadUtilTest] measureList =" + measureList);
        }


        // -5 marks a missing value and is reported as is when the list has fewer than two entries.
        double Thu = -5;
        double Tbtl = -5;

        if (measureList.size() >= 2) {
            Thu = ((Double) measureList.get(0)).doubleValue();
            Tbtl = ((Double) measureList.get(1)).doubleValue();
        }

        double prev_Thu = -5;
        double prev_Tbtl = -5;

        if (prev_measureList != null && prev_measureList.size() >= 2) {
            prev_Thu = ((Double) prev_measureList.get(0)).doubleValue();
            prev_Tbtl = ((Double) prev_measureList.get(1)).doubleValue();
        }

        double currentValueTotal_tbtl = -5;

        // The delta needs both samples non-negative; for example, a previous 40 and a current 55
        // report 15. Thu is never differenced.
        if (Tbtl >= 0.0 && prev_Tbtl >= 0.0) {
            currentValueTotal_tbtl = Tbtl - prev_Tbtl;
        }

        // The baseline is updated before reporting, so the next call measures from this sample.
        prev_measureList = (ArrayList) measureList.clone();
        ArrayList computeMeasureList = new ArrayList();
        computeMeasureList.add(new Double(Thu));
        computeMeasureList.add(new Double(currentValueTotal_tbtl));

        addNewMeasure(computeMeasureList);

        if (isDebugOn) {
            System.out.println(reportingName + " [NFSThreadUtilTest] measures =" + computeMeasureList);

        }
    }

    public static void main(String[] args) {

        // One call on a new instance only stores the baseline.
        NFSThreadUtilTest nfsIOPSUtilTest = new NFSThreadUtilTest(args);
        nfsIOPSUtilTest.isDebugOn = true;

        Hashtable hashtable = new Hashtable();

        nfsIOPSUtilTest.computeMeasures(hashtable);      // 1st time

    }
}
