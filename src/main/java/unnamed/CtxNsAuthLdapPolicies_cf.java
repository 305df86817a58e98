/*
 * Emits one row of name and policies for each LDAP authentication policy entry held for this
 * reportingName. After collectMetrics(), authLdapPoliciesHash maps reportingName to a Hashtable of
 * policy key to ArrayList. Slots 0 and 1 are read, blanks become "-", and each row goes to
 * addNewMeasure under its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthLdapPolicies_cf extends CtxNsConfigTestBase {

    public CtxNsAuthLdapPolicies_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable context) {
        try {
            collectMetrics();
            Hashtable policiesHash = null;

            if ((authLdapPoliciesHash != null) && authLdapPoliciesHash.containsKey(reportingName)) {
                policiesHash = (Hashtable) authLdapPoliciesHash.get(reportingName);
            }
            // No table for this reportingName, or an empty one, returns quietly with no rows and
            // without setting configError.
            if ((policiesHash == null) || (policiesHash.size() == 0)) {
                return;
            }
            Enumeration keys = policiesHash.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ArrayList values = (ArrayList) policiesHash.get(key);
                // An entry with fewer than two slots is skipped.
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
            // Exceptions are swallowed apart from setting configError; rows added earlier remain.
            configError = true;
        }
    }

    public static void main(String[] args) {
        CtxNsAuthLdapPolicies_cf clas = new CtxNsAuthLdapPolicies_cf(args);
        Hashtable context = new Hashtable();
        clas.computeMeasures(context);
    }
}
