/*
 * Turns eight cumulative AppFlow counters for the current reporting name into the change since the
 * previous call, and adds them as one measure row. The constructor sets the measure count and
 * marks the test as a new dynamic-info test. Each computeMeasures call runs collectMetrics, reads
 * an eight-value list from appFlowHash and compares it with prevValueList. The third to fifth
 * changes are divided by 1048576. The current values then replace prevValueList, so correct deltas
 * depend on calls reusing the same instance in sequence.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsAppFlowTest extends CtxNsTestBase
{
    /**
     * This field holds the eight values from the last successful call as Doubles. The empty list
     * on a first run makes every delta -1.
     */
    private ArrayList prevValueList = new ArrayList();

    public CtxNsAppFlowTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            ArrayList appFlowValues = null;
            if (appFlowHash != null && appFlowHash.containsKey(reportingName)) {
                appFlowValues = (ArrayList)appFlowHash.get(reportingName);
            }

            // Clearing the history here means that the run after a gap reports -1 for every value
            // instead of a change spanning the gap.
            if (appFlowValues == null || appFlowValues.size() < 8) {
                prevValueList = new ArrayList();
                return;
            }
            Long raw1 = (Long)appFlowValues.get(0);
            Long raw2 = (Long)appFlowValues.get(1);
            Long raw3 = (Long)appFlowValues.get(2);
            Long raw4 = (Long)appFlowValues.get(3);
            Long raw5 = (Long)appFlowValues.get(4);
            Long raw6 = (Long)appFlowValues.get(5);
            Long raw7 = (Long)appFlowValues.get(6);
            Long raw8 = (Long)appFlowValues.get(7);
            // A null counter becomes -5. Being negative, it forces that delta to -1. It is also
            // stored in the history, so the next delta for that counter is -1 too.
            double current1 = raw1 != null ? raw1 : -5D;
            double current2 = raw2 != null ? raw2 : -5D;
            double current3 = raw3 != null ? raw3 : -5D;
            double current4 = raw4 != null ? raw4 : -5D;
            double current5 = raw5 != null ? raw5 : -5D;
            double current6 = raw6 != null ? raw6 : -5D;
            double current7 = raw7 != null ? raw7 : -5D;
            double current8 = raw8 != null ? raw8 : -5D;
            double prev1 = -1D;
            double prev2 = -1D;
            double prev3 = -1D;
            double prev4 = -1D;
            double prev5 = -1D;
            double prev6 = -1D;
            double prev7 = -1D;
            double prev8 = -1D;
            // prev values stay -1 unless a full eight-value history exists. That is the first-run
            // case, and also the case after a gap.
            if (prevValueList != null && prevValueList.size() >= 8) {
                prev1 = (Double)prevValueList.get(0);
                prev2 = (Double)prevValueList.get(1);
                prev3 = (Double)prevValueList.get(2);
                prev4 = (Double)prevValueList.get(3);
                prev5 = (Double)prevValueList.get(4);
                prev6 = (Double)prevValueList.get(5);
                prev7 = (Double)prevValueList.get(6);
                prev8 = (Double)prevValueList.get(7);
            }
            double unused1 = -5D;
            double unused2 = -5D;
            double unused3 = -5D;
            double unused4 = -5D;
            double unused5 = -5D;
            double unused6 = -5D;
            double unused7 = -5D;
            double unused8 = -5D;
            // differences to the previous run, -1 when there is no previous value
            double delta1 = !(timeSinceLastTest < 0.0D) && !(prev1 < 0.0D) && !(current1 < 0.0D) ? current1 - prev1 : -1D;
            double delta2 = !(timeSinceLastTest < 0.0D) && !(prev2 < 0.0D) && !(current2 < 0.0D) ? current2 - prev2 : -1D;
            double delta3 = !(timeSinceLastTest < 0.0D) && !(prev3 < 0.0D) && !(current3 < 0.0D) ? current3 - prev3 : -1D;
            double delta4 = !(timeSinceLastTest < 0.0D) && !(prev4 < 0.0D) && !(current4 < 0.0D) ? current4 - prev4 : -1D;
            double delta5 = !(timeSinceLastTest < 0.0D) && !(prev5 < 0.0D) && !(current5 < 0.0D) ? current5 - prev5 : -1D;
            double delta6 = !(timeSinceLastTest < 0.0D) && !(prev6 < 0.0D) && !(current6 < 0.0D) ? current6 - prev6 : -1D;
            double delta7 = !(timeSinceLastTest < 0.0D) && !(prev7 < 0.0D) && !(current7 < 0.0D) ? current7 - prev7 : -1D;
            double delta8 = !(timeSinceLastTest < 0.0D) && !(prev8 < 0.0D) && !(current8 < 0.0D) ? current8 - prev8 : -1D;
            // scale the third to fifth values by 2^20
            if (delta3 > 0.0D) {
                delta3 /= 1048576D;
            }
            if (delta4 > 0.0D) {
                delta4 /= 1048576D;
            }
            if (delta5 > 0.0D) {
                delta5 /= 1048576D;
            }
            // The history is replaced only after the deltas are computed. An exception thrown
            // earlier leaves the old history in place for the next call.
            prevValueList = new ArrayList();
            prevValueList.add(new Double(current1));
            prevValueList.add(new Double(current2));
            prevValueList.add(new Double(current3));
            prevValueList.add(new Double(current4));
            prevValueList.add(new Double(current5));
            prevValueList.add(new Double(current6));
            prevValueList.add(new Double(current7));
            prevValueList.add(new Double(current8));
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(delta1));
            measureValues.add(new Double(delta2));
            measureValues.add(new Double(delta3));
            measureValues.add(new Double(delta4));
            measureValues.add(new Double(delta5));
            measureValues.add(new Double(delta6));
            measureValues.add(new Double(delta7));
            measureValues.add(new Double(delta8));
            // This is one row with no key, unlike the per-name rows of the configuration tests.
            addNewMeasure(measureValues);
        }
        catch (Exception e) {
            // Unlike the configuration tests, this catch sets no flag. It prints the error, writes
            // the stack trace to the error log through logToErrorFile and prints it to standard
            // error.
            System.out.println("[CtxNsAppFlowTest] Exception occured while calling the computeMeasures method " + e);
            logToErrorFile("ERROR", "CtxNsAppFlowTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace(); 
        }
    }
}
