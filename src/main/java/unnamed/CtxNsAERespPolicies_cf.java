/*
 * Reports one row of seven text columns for each responder policy of the current reporting name.
 * The constructor sets the measure count and marks the test as a configuration-info test. Each
 * computeMeasures call runs collectMetrics and then reads the per-name Hashtable from
 * responderPoliciesHash. Each entry's first seven values go to addNewMeasure under the entry's
 * key, in their original order. main runs one pass on the command-line arguments with an empty
 * parameter table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAERespPolicies_cf extends CtxNsConfigTestBase
{
    public CtxNsAERespPolicies_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
    	try {
            this.collectMetrics();
            Hashtable responderPolicies = null;
            // This is the only lookup into responderPoliciesHash. Both conditions must hold, or
            // responderPolicies stays null and the method returns after printing a message.
            if (this.responderPoliciesHash != null && this.responderPoliciesHash.containsKey(this.reportingName)) {
                responderPolicies = (Hashtable)this.responderPoliciesHash.get(this.reportingName);
            }

            if (responderPolicies == null || responderPolicies.size() == 0) {
                System.out.println("[" + entity + "] resPoliciesHash is null or resPoliciesHash Size is zero, So return!");
                return;
            }
            Enumeration keys = responderPolicies.keys();
            while (keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                ArrayList values = (ArrayList)responderPolicies.get(name);
                // Entries with fewer than seven values produce no row. Longer lists are cut to
                // their first seven values.
                if (values == null || values.size() < 7) {
                    continue;
                }

                String col1 = (String)values.get(0);
                String col2 = (String)values.get(1);
                String col3 = (String)values.get(2);
                String col4 = (String)values.get(3);
                String col5 = (String)values.get(4);
                String col6 = (String)values.get(5);
                String col7 = (String)values.get(6);
                // Each column is defaulted on its own, so a row can mix real values and "-". For
                // example, values ("p1", "", null, ...) become "p1", "-", "-".
                if (col1 == null || col1.length() <= 0) {
                    col1 = "-";
                }
                if (col2 == null || col2.length() <= 0) {
                    col2 = "-";
                }
                if (col3 == null || col3.length() <= 0) {
                    col3 = "-";
                }
                if (col4 == null || col4.length() <= 0) {
                    col4 = "-";
                }
                if (col5 == null || col5.length() <= 0) {
                    col5 = "-";
                }
                if (col6 == null || col6.length() <= 0) {
                    col6 = "-";
                }
                if (col7 == null || col7.length() <= 0) {
                    col7 = "-";
                }
                ArrayList measureValues = new ArrayList();
                measureValues.add(col1);
                measureValues.add(col2);
                measureValues.add(col3);
                measureValues.add(col4);
                measureValues.add(col5);
                measureValues.add(col6);
                measureValues.add(col7);
                this.addNewMeasure(name, measureValues);
            }
        }
        catch (Exception e) {
            // The catch covers the cast of each key and value. The first bad entry stops the
            // remaining rows, and configError records the failure.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);
            this.configError = true;
        }
    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        CtxNsAERespPolicies_cf test = new CtxNsAERespPolicies_cf(args);
        test.computeMeasures(params);
    }
}
