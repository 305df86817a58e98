/*
 * Samples ten Windows performance counters of the BE Engine object through a native helper and
 * turns them into per-interval percentages. Each computeMeasures call first runs setMeasures,
 * which fixes the object name and loop count and reads the raw values. processMeasures1 then turns
 * the raw values into differences from the previous run, which it keeps in prevMeasures.
 * Consecutive pairs of those differences become the numerator and denominator of one percentage,
 * and the row of percentages goes to addNewMeasure. The first run has no previous sample, so every
 * percentage it reports is 0.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VeritasStatsTest extends EgPerfmonTest {
    private String object;
    /**
     * Names are read in pairs, the first of each pair being the numerator and the second the
     * denominator. So Total Objects repeats as the base for each object category, and Aborted Jobs
     * is measured against Backup Job Count.
     */
    private String[] counters = {
            "Aborted Jobs",
            "Backup Job Count",
            "Corrupt Objects",
            "Total Objects",
            "Error Skipped Objects",
            "Total Objects",
            "Failed Verify Objects",
            "Total Objects",
            "In Use Skipped Objects",
            "Total Objects"
    };
    private boolean zeroInstances = false;
    /**
     * Set to 1 by setMeasures, so computeMeasures makes a single pass per call.
     */
    private int loopCount = 0;
    private long queryHandle;
    /**
     * Raw counter readings in the same order as counters; setMeasures replaces them on every run.
     */
    private double[] counterValues;
    private int status = 0;
    private boolean work = true;
    private boolean firstTime = false;
    /**
     * Raw readings from the last run, indexed like counterValues; null until the first
     * processMeasures1 call completes.
     */
    private ArrayList prevMeasures;
    private EgJNIUtil egPerfUtil;

    public VeritasStatsTest(String[] args) {
        super(args);
        setMeasureCount(5);
        egPerfUtil = new EgJNIUtil();
        // Sized for two values per measure, though setMeasures replaces it with whatever array the
        // helper returns.
        counterValues = new double[measureCount * 2];
        firstTime = true;
        zeroInstances = true;


    }

    /**
     * Releases the native counter helper.
     */
    public void stopTest() {
        egPerfUtil.stop();
    }

    public void computeMeasures(Hashtable ht) {
        double measure = 0.0;
        double counterValue = 0;
        double counterTime = 0;
        if (setMeasures() == false) {
            return;
        }
        double value;

        double counterTimeNext = 0;
        for (int x = 0; x < loopCount; x++) {
            ArrayList al = new ArrayList();
            ArrayList measuresList = new ArrayList();
            if (zeroInstances == true) {
                // An empty read stops the helper and ends this run before the copy loop below
                // indexes counterValues.
                if (counterValues == null || counterValues.length == 0) {
                    egPerfUtil.stop();
                    reportError3(-3, object);
                    return;
                }
            }
            // Only this path produces data. The constructor sets the flag true and nothing in the
            // class clears it, so the else branch returns without reporting.
            if (zeroInstances == true) {
                // Copies the first measureCount * 2 readings, which assumes the helper returned at
                // least that many; a shorter array throws out of this method.
                for (int i = 0; i < (measureCount * 2); i++) {
                    al.add(new Double(counterValues[i]));
                }
            } else {
                return;
            }
            // Turns raw readings into per-interval differences, with -1 wherever no earlier
            // reading exists.
            ArrayList bl = processMeasures1(al);
            for (int i = 0; i < bl.size(); i = i + 2) {
                value = (Double) bl.get(i);
                counterValue = (Double) bl.get(i + 1);
                Double d = null;
                // Example: 3 failed-verify objects out of 60 new objects gives 3 / 60 * 100 = 5.0.
                // A zero or -1 denominator (no activity, or the first run) yields 0 instead of
                // dividing.
                if (counterValue > 0) {
                    d = new Double((value / counterValue) * 100);
                } else {
                    d = new Double(0);
                }
                measuresList.add(d);
                System.out.println(d);
            }
            // One row per pass, holding one percentage per counter pair.
            addNewMeasure(measuresList);
        }
    }

    /**
     * Set up measurements
     *
     * @return booleans for success
     */
    private boolean setMeasures() {
        // Always returns true; computeMeasures relies on the values read here being fresh for the
        // current run.
        loopCount = 1;
        object = "BE Engine";
        long flags = 0x0L;
        double counterType = 0;
        if (zeroInstances == true) {
            // Replaces counterValues on each call, so a null or empty result reaches the check in
            // computeMeasures.
            counterValues = egPerfUtil.getCounterValue(object, counters);
        }
        return true;
    }

    private void reportError1(int errorCode, String countObj, String counter) {
        switch (errorCode) {
            case 2:
                setErrorMessage("Object " + countObj + " not found !");
                break;
            case 3:
                setErrorMessage("Counter " + counter + " not found !");
                break;
            case 4:
                setErrorMessage("Memory Allocation Error !");
                break;
            default:
                setErrorMessage("Perfmon Error");
        }
    }

    private void reportError2(int errorCode, String data, String data1) {
        switch (errorCode) {
            case 1:
                setErrorMessage("Bad Counter Name : " + data1);
                break;
            case 2:
                setErrorMessage("Counter : " + data1 + " not found !");
                break;
            case 3:
                setErrorMessage("Object " + data + " not found !");
                break;
            case 4:
                setErrorMessage("No function found : " + data + ":" + data1);
                break;
            case 5:
                setErrorMessage("Invalid Argument : " + data + ":" + data1);
                break;
            case 6:
                setErrorMessage("Invalid Query Handle");
                break;
        }
    }

    /**
     * Maps the helper's negative status codes to messages; codes not listed leave the error
     * message untouched.
     */
    private void reportError3(int errorCode, String data) {
        switch (errorCode) {
            case -6:
                setErrorMessage("Invalid Handle");
                break;
            case -5:
                setErrorMessage("Invalid Data");
                break;
            case -4:
                setErrorMessage("Invalid Argument");
                break;
            case -3:
                setErrorMessage("No Data Found");
                break;
            case -2:
                setErrorMessage("Invalid Query Handle");
                break;
        }
    }

    public static void main(String args[]) {
        VeritasStatsTest test = new VeritasStatsTest(args);
        test.executeTest();
    }

    /**
     * Returns, per index, the absolute change since the readings stored from the previous call. It
     * returns -1 when there is no earlier list or no entry at that index. Example: previous 120
     * and current 125 gives 5; previous 10 and current 3 gives 7, because the sign is dropped.
     */
    public ArrayList processMeasures1(ArrayList currentMeasures) {
        if (currentMeasures.size() == 0) {
            return null;
        }
        double current = 0.0;
        ArrayList measures = new ArrayList();
        Double prev, curr;
        Double mes;
        double difference = 0.0;
        for (int i = 0; i < currentMeasures.size(); i++) {
            Double currMeasure = (Double) currentMeasures.get(i);
            if (prevMeasures != null && prevMeasures.size() != 0) {
                try {
                    curr = currMeasure;
                    // An earlier list shorter than the current one throws here, and that index is
                    // reported as -1.
                    prev = (Double) prevMeasures.get(i);
                } catch (Exception e) {
                    measures.add(new Double(-1));
                    continue;
                }
                difference = prev.doubleValue();
                current = Math.abs(currMeasure.doubleValue() - difference);
                mes = new Double(current);
                measures.add(mes);
            } else {
                Double value = new Double(-1);
                measures.add(value);
            }
        }
        // Stores a reference to the caller's list as the next baseline; computeMeasures builds a
        // new list on each pass, so it is not altered afterwards.
        prevMeasures = currentMeasures;
        return measures;
    }

}
