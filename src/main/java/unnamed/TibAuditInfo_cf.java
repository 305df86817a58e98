/*
 * Reports three configuration values, in the order the keys are read, as one measure. A failed
 * computeValues sets configError and stops, and an empty datacoll reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibAuditInfo_cf extends TibConfigBase {

    public TibAuditInfo_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable measuresHash) {

        if (!computeValues()) {
            configError = true;
            return;
        }
        if (!datacoll.isEmpty()) {

            ArrayList measures = new ArrayList();

            // Each key's value is passed through checkNull with a null default before being added.
            measures.add(checkNull(((String) datacoll
                    .get("AUDIT_FILE_DEST")), null));

            measures.add(checkNull(((String) datacoll
                    .get("OS_AUTH_PREFIX")), null));

            measures.add(checkNull(((String) datacoll
                    .get("AUDIT_TRAIL")), null));

            // adding measures to TestExecutor's Object
            addNewMeasure(measures);
        }

    }

    public static void main(String arg[]) {

        Hashtable ht = new Hashtable();
        TibAuditInfo_cf t = new TibAuditInfo_cf(arg);

        t.computeMeasures(ht);
    }
}
