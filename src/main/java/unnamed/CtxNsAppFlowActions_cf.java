/*
 * Reports one row of four columns for each AppFlow action of the current reporting name, after
 * collectMetrics has run and appFlowActionsHash has been read for that name. Unlike the plain text
 * tables, the first value is a String array that is joined into one text, and the second is a Long
 * that is printed only when it is non-negative. The constructor sets the measure count and the
 * configuration-info flag, and main runs one pass on the command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowActions_cf extends CtxNsConfigTestBase
{
    public CtxNsAppFlowActions_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            this.collectMetrics();
            Hashtable appFlowActions = null;
            if (this.appFlowActionsHash != null && this.appFlowActionsHash.containsKey(this.reportingName)) {
                appFlowActions = (Hashtable)this.appFlowActionsHash.get(this.reportingName);
            }

            if (appFlowActions == null || appFlowActions.size() == 0) {
                // The empty case returns without printing anything, unlike the responder tests.
                return;
            }
            Enumeration keys = appFlowActions.keys();
            while (keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                ArrayList values = (ArrayList)appFlowActions.get(name);
                if (values == null || values.size() < 4) {
                    continue;
                }

                // The casts require a String array first and a Long second. Any other type throws
                // a ClassCastException, which sets configError in the catch below.
                String[] entries = (String[])values.get(0);
                Long numValue = (Long)values.get(1);
                String col3 = (String)values.get(2);
                String col4 = (String)values.get(3);
                String joined = "-";
                if (entries != null && entries.length >= 0) {
                    int length = entries.length;
                    // join the entries with commas
                    for (int i = 0; i < length; ++i) {
                        if (i == 0) {
                            joined = entries[i];
                            continue;
                        }
                        joined = joined + "," + entries[i];
                    }
                }
                String numText = "-";
                // A null count becomes -5, which fails the check below, so missing and negative
                // counts both show as "-". A count of 42 shows as "42".
                long num = numValue != null ? numValue : -5;
                if (num >= 0) {
                    numText = num + "";
                }
                if (col3 == null || col3.length() <= 0) {
                    col3 = "-";
                }
                if (col4 == null || col4.length() <= 0) {
                    col4 = "-";
                }
                ArrayList measureValues = new ArrayList();
                measureValues.add(joined);
                measureValues.add(numText);
                measureValues.add(col3);
                measureValues.add(col4);
                this.addNewMeasure(name, measureValues);
            }
        }
        catch (Exception e) {
            // Failures here are not logged. Only the configError flag records them.
            this.configError = true;
        }
    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        CtxNsAppFlowActions_cf test = new CtxNsAppFlowActions_cf(args);
        test.computeMeasures(params);
    }
}
