/*
 * Reports one row of three columns for each AppFlow collector of the current reporting name.
 * computeMeasures calls collectMetrics and then reads the per-name table from
 * appFlowCollectorsHash. Each entry holds a String, an Integer and a String. The two strings
 * default to "-", and the number is printed only when it is non-negative. The constructor sets the
 * measure count and the configuration-info flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowCollector_cf extends CtxNsConfigTestBase
{
    public CtxNsAppFlowCollector_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            this.collectMetrics();
            Hashtable appFlowCollectors = null;
            if (this.appFlowCollectorsHash != null && this.appFlowCollectorsHash.containsKey(this.reportingName)) {
                appFlowCollectors = (Hashtable)this.appFlowCollectorsHash.get(this.reportingName);
            }

            if (appFlowCollectors == null || appFlowCollectors.size() == 0) {
                return;
            }
            Enumeration keys = appFlowCollectors.keys();
            while (keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                ArrayList values = (ArrayList)appFlowCollectors.get(name);
                // Entries with fewer than three values are skipped, and any extra values are
                // ignored.
                if (values == null || values.size() < 3) {
                    continue;
                }

                String col1 = (String)values.get(0);
                // The second value must be an Integer. A Long or a String here throws a
                // ClassCastException, which ends the loop and sets configError.
                Integer numValue = (Integer)values.get(1);
                String col3 = (String)values.get(2);
                if (col1 == null || col1.length() <= 0) {
                    col1 = "-";
                }
                String numText = "-";
                // A null number turns into -5 and is reported as "-", as any negative value is. A
                // value of 4739 is reported as "4739".
                int num = numValue != null ? numValue : -5;
                if (num >= 0) {
                    numText = num + "";
                }
                if (col3 == null || col3.length() <= 0) {
                    col3 = "-";
                }
                ArrayList measureValues = new ArrayList();
                measureValues.add(col1);
                measureValues.add(numText);
                measureValues.add(col3);
                this.addNewMeasure(name, measureValues);
            }
        }
        catch (Exception e) {
            // The error is only flagged, not printed, so rows added before the failure are the
            // only output.
            this.configError = true;
        }
    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        CtxNsAppFlowCollector_cf test = new CtxNsAppFlowCollector_cf(args);
        test.computeMeasures(params);
    }
}
