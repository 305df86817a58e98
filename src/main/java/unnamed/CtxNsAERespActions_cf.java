/*
 * Reports one row of four text columns for each responder action of the current reporting name.
 * The constructor sets the measure count and marks the test as a configuration-info test.
 * computeMeasures runs collectMetrics first, then reads that name's inner Hashtable from
 * responderActionsHash and hands each entry to addNewMeasure under its key, with null or empty
 * values shown as "-". main builds an instance from the command-line arguments and runs one pass
 * with an empty parameter table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAERespActions_cf extends CtxNsConfigTestBase
{
    public CtxNsAERespActions_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            this.collectMetrics();
            Hashtable responderActions = null;
            // A missing outer table or an unknown reporting name leaves responderActions null, and
            // the check below treats that the same as an empty table.
            if (this.responderActionsHash != null && this.responderActionsHash.containsKey(this.reportingName)) {
                responderActions = (Hashtable)this.responderActionsHash.get(this.reportingName);
            }

            if (responderActions == null || responderActions.size() == 0) {
                System.out.println("[" + entity + "] resActionsHash is null or resActionsHash Size is zero, So return!");
                return;
            }
            Enumeration keys = responderActions.keys();
            while (keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                ArrayList values = (ArrayList)responderActions.get(name);
                // An entry with fewer than four values is skipped, not padded. Values past the
                // fourth are never read.
                if (values == null || values.size() < 4) {
                    continue;
                }
                String col1 = (String)values.get(0);
                String col2 = (String)values.get(1);
                String col3 = (String)values.get(2);
                String col4 = (String)values.get(3);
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
                ArrayList measureValues = new ArrayList();
                measureValues.add(col1);
                measureValues.add(col2);
                measureValues.add(col3);
                measureValues.add(col4);
                this.addNewMeasure(name, measureValues);
            }
        }
        catch (Exception e) {
            // A failure, such as a value that is not a String, ends the loop at that entry, logs
            // the exception and sets configError instead of passing it on.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);
            this.configError = true;
        }
    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        CtxNsAERespActions_cf test = new CtxNsAERespActions_cf(args);
        test.computeMeasures(params);
    }
}
