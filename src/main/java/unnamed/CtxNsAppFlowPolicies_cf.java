/*
 * Reports one row of three text columns for each AppFlow policy of the current reporting name,
 * read from appFlowPoliciesHash after collectMetrics runs. Null or empty values become "-". The
 * first two values are written in swapped order, and the third stays last. The constructor sets
 * the measure count and the configuration-info flag, and main runs one pass on the command-line
 * arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowPolicies_cf extends CtxNsConfigTestBase
{
    public CtxNsAppFlowPolicies_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            this.collectMetrics();
            Hashtable appFlowPolicies = null;
            if (this.appFlowPoliciesHash != null && this.appFlowPoliciesHash.containsKey(this.reportingName)) {
                appFlowPolicies = (Hashtable)this.appFlowPoliciesHash.get(this.reportingName);
            }

            if (appFlowPolicies == null || appFlowPolicies.size() == 0) {
                return;
            }
            Enumeration keys = appFlowPolicies.keys();
            while (keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                ArrayList values = (ArrayList)appFlowPolicies.get(name);
                // An entry needs at least three values, or it produces no row.
                if (values == null || values.size() < 3) {
                    continue;
                }

                String col1 = (String)values.get(0);
                String col2 = (String)values.get(1);
                String col3 = (String)values.get(2);
                // Defaults are applied before the swap, so a missing second value shows up as "-"
                // in the first reported column.
                if (col1 == null || col1.length() <= 0) {
                    col1 = "-";
                }
                if (col2 == null || col2.length() <= 0) {
                    col2 = "-";
                }
                if (col3 == null || col3.length() <= 0) {
                    col3 = "-";
                }
                // the first two values are reported in swapped order
                ArrayList measureValues = new ArrayList();
                measureValues.add(col2);
                measureValues.add(col1);
                measureValues.add(col3);
                this.addNewMeasure(name, measureValues);
            }
        }
        catch (Exception e) {
            // Any cast failure ends the loop and only sets configError.
            this.configError = true;
        }
    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        CtxNsAppFlowPolicies_cf test = new CtxNsAppFlowPolicies_cf(args);
        test.computeMeasures(params);
    }
}
