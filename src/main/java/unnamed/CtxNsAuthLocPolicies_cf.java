/*
 * Emits one row of name and policies for each local authentication policy entry held for this
 * reportingName. After collectMetrics(), authLocalPoliciesHash maps reportingName to a Hashtable
 * of policy key to ArrayList. Slots 0 and 1 are read, blanks become "-", and each row goes to
 * addNewMeasure under its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthLocPolicies_cf extends CtxNsConfigTestBase {

    public CtxNsAuthLocPolicies_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable context) {
        try {
            collectMetrics();
            Hashtable policiesHash = null;

            if ((authLocalPoliciesHash != null) && authLocalPoliciesHash.containsKey(reportingName)) {
                policiesHash = (Hashtable) authLocalPoliciesHash.get(reportingName);
            }
            // A missing or empty table for this reportingName is not an error: the method returns
            // with no rows and leaves configError alone.
            if ((policiesHash == null) || (policiesHash.size() == 0)) {
                return;
            }
            Enumeration keys = policiesHash.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ArrayList values = (ArrayList) policiesHash.get(key);
                // An entry with fewer than two slots is skipped; later slots are never read.
                if ((values == null) || (values.size() < 2)) {
                    continue;
                }
                String name = (String) values.get(0);
                String policies = (String) values.get(1);
                if ((name == null) || (name.length() <= 0)) {
                    name = "-";
                }
                if ((policies == null) || (policies.length() <= 0)) {
                    policies = "-";
                }
                ArrayList args = new ArrayList();
                args.add(name);
                args.add(policies);
                addNewMeasure(key, args);
            }
        } catch (Exception e) {
            // Any exception only sets configError; rows added before it remain.
            configError = true;
        }
    }

    public static void main(String[] args) {
        CtxNsAuthLocPolicies_cf clas = new CtxNsAuthLocPolicies_cf(args);
        Hashtable context = new Hashtable();
        clas.computeMeasures(context);
    }
}
