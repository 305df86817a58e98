/*
 * Emits one two-column row, name and policies, for each audit syslog policy entry stored under
 * this reportingName. collectMetrics() runs first, then auditSysLogPoliciesHash is read as a table
 * of tables. It maps reportingName to a Hashtable from policy key to an ArrayList whose slots 0
 * and 1 hold the two strings. Null or empty strings become "-", and each row goes to addNewMeasure
 * under its policy key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuditSLPolicy_cf extends CtxNsConfigTestBase {
    public CtxNsAuditSLPolicy_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable context) {
        // A failure anywhere, such as a value of the wrong type, stops the loop, is printed and
        // sets configError. Rows added before it remain.
        try {
            collectMetrics();
            Hashtable policiesHash = null;
            if (auditSysLogPoliciesHash != null && auditSysLogPoliciesHash.containsKey(reportingName)) {
                policiesHash = (Hashtable) auditSysLogPoliciesHash.get(reportingName);
            }
            // An absent or empty table is not treated as an error: a note is printed and
            // configError stays untouched.
            if (policiesHash == null || policiesHash.size() == 0) {
                System.out.println("[" + this.entity + "] policiesHash is null or policiesHash Size is zero, So return!");
                return;
            }
            Enumeration keys = policiesHash.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ArrayList values = (ArrayList) policiesHash.get(key);
                // Entries with fewer than two slots are skipped; slots beyond index 1 are not
                // read.
                if (values == null || values.size() < 2) {
                    continue;
                }
                String name = (String) values.get(0);
                String policies = (String) values.get(1);
                if (name == null || name.length() <= 0) {
                    name = "-";
                }
                if (policies == null || policies.length() <= 0) {
                    policies = "-";
                }
                ArrayList args = new ArrayList();
                args.add(name);
                args.add(policies);
                addNewMeasure(key, args);
            }
        } catch (Exception e) {
            System.out.println("[" + this.entity + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * Single command-line pass with an empty context, which computeMeasures ignores.
     */
    public static void main(String[] args) {
        CtxNsAuditSLPolicy_cf clas = new CtxNsAuditSLPolicy_cf(args);
        Hashtable context = new Hashtable();
        clas.computeMeasures(context);
    }
}
