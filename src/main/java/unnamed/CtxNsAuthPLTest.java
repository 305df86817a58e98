/*
 * Reports, for each authentication policy label of this reportingName, how much its counter grew
 * since the previous computeMeasures call. After collectMetrics(), authPolicyLabelHash maps
 * reportingName to a Hashtable of label key to Long count. Each count is compared with the value
 * kept in prevValueHash from the last run, and the difference goes to addNewMeasure as a
 * one-element list. prevValueHash is then replaced by this run's values, so each call depends on
 * the state the previous call left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthPLTest extends CtxNsTestBase {

    /**
     * Last run's counts, stored as Double per label key. The whole table is replaced at the end of
     * each completed pass, so labels that disappear are dropped.
     */
    private Hashtable prevValueHash = new Hashtable();

    public CtxNsAuthPLTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable context) {
        try {
            collectMetrics();
            Hashtable labelsHash = null;

            if ((authPolicyLabelHash != null) && authPolicyLabelHash.containsKey(reportingName)) {
                labelsHash = (Hashtable) authPolicyLabelHash.get(reportingName);
            }
            // With no labels, the saved counts are cleared, so every label seen afterwards starts
            // again at -1.
            if ((labelsHash == null) || (labelsHash.size() == 0)) {
                prevValueHash = new Hashtable();
                return;
            }
            Hashtable valuesHash = new Hashtable();
            Enumeration keys = labelsHash.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Long currValObj = (Long) labelsHash.get(key);
                // -5 stands for a null count and is also what gets saved for that key. On the next
                // run its prevVal is negative, so the delta reported is -1.
                double currVal = -5;
                if (currValObj != null) {
                    currVal = currValObj.doubleValue();
                }
                // -1 means no previous count: a label seen for the first time reports -1 rather
                // than its full count.
                double prevVal = -1;
                if ((prevValueHash != null) && prevValueHash.containsKey(key)) {
                    Double prevValObj = (Double) prevValueHash.get(key);
                    if (prevValObj != null) {
                        prevVal = prevValObj.doubleValue();
                    }
                }
                double newCountVal = -5;

                // A negative timeSinceLastTest also forces -1. Otherwise the delta is plain
                // subtraction: a previous 40 and a current 55 give 15.
                if ((timeSinceLastTest < 0) || (prevVal < 0)) {
                    newCountVal = -1;
                } else {
                    newCountVal = currVal - prevVal;
                }
                // The current count is saved whatever delta was reported, so the next run measures
                // from it.
                valuesHash.put(key, new Double(currVal));
                ArrayList newCountValList = new ArrayList();
                newCountValList.add(new Double(newCountVal));
                addNewMeasure(key, newCountValList);
            }
            // Reached only after every key is processed. If an exception breaks the loop, the
            // older prevValueHash stays and the next run compares against it.
            prevValueHash = valuesHash;
        } catch (Exception e) {
            System.out.println("[CtxNsAuthPLTest] Exception occured while calling the computeMeasures method " + e);
            logToErrorFile("ERROR", "CtxNsAuthPLTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

}
