/*
 * Reports one row of five columns for each AppFlow policy label of the current reporting name,
 * read from appFlowPolicyLabelsHash after collectMetrics runs. The third value is a Long and is
 * printed only when it is non-negative. The other four are strings that default to "-". The
 * constructor sets the measure count and the configuration-info flag, and main runs a single pass
 * on the command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowPLabels_cf extends CtxNsConfigTestBase
{
    public CtxNsAppFlowPLabels_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            this.collectMetrics();
            Hashtable policyLabels = null;
            // If the outer table is missing or has no entry for this reporting name, policyLabels
            // stays null and the method returns without a row or a message.
            if (this.appFlowPolicyLabelsHash != null && this.appFlowPolicyLabelsHash.containsKey(this.reportingName)) {
                policyLabels = (Hashtable)this.appFlowPolicyLabelsHash.get(this.reportingName);
            }

            if (policyLabels == null || policyLabels.size() == 0) {
                return;
            }
            Enumeration keys = policyLabels.keys();
            while (keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                ArrayList values = (ArrayList)policyLabels.get(name);
                if (values == null || values.size() < 5) {
                    continue;
                }

                String col1 = (String)values.get(0);
                String col2 = (String)values.get(1);
                // The third value is cast to Long. An Integer stored there would throw and set
                // configError, not be converted.
                Long numValue = (Long)values.get(2);
                String col4 = (String)values.get(3);
                String col5 = (String)values.get(4);
                if (col1 == null || col1.length() <= 0) {
                    col1 = "-";
                }
                if (col2 == null || col2.length() <= 0) {
                    col2 = "-";
                }
                String numText = "-";
                // A null value becomes -5, so it and any negative number are reported as "-". Zero
                // is reported as "0" because the check is >= 0.
                long num = numValue != null ? numValue : -5;
                if (num >= 0) {
                    numText = num + "";
                }
                if (col4 == null || col4.length() <= 0) {
                    col4 = "-";
                }
                if (col5 == null || col5.length() <= 0) {
                    col5 = "-";
                }
                ArrayList measureValues = new ArrayList();
                measureValues.add(col1);
                measureValues.add(col2);
                measureValues.add(numText);
                measureValues.add(col4);
                measureValues.add(col5);
                this.addNewMeasure(name, measureValues);
            }
        }
        catch (Exception e) {
            // Only the flag is set. Nothing is printed for the failure.
            this.configError = true;
        }
    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        CtxNsAppFlowPLabels_cf test = new CtxNsAppFlowPLabels_cf(args);
        test.computeMeasures(params);
    }
}
