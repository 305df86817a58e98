/*
 * Publishes one row of thirteen Oracle security and audit settings, taken from the datacoll table
 * that the inherited computeValues fills. If computeValues reports failure, configError is set and
 * nothing is emitted. An empty table also emits nothing. The order of the values in the row is the
 * measure order and must stay in step with the count of 13.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraAuditInfo_cf extends OraServerBase {

    public OraAuditInfo_cf(String[] args) {
        super(args);
        int measureCount = 13;
        this.setMeasureCount(measureCount);
        // Config-info behaviour is switched off for this test through the inherited flag.
        this.setConfigInfoTestFlag(false);
        this.setSid(getValueForParam("info"));
    }

    public void computeMeasures(Hashtable h) {
        boolean result = computeValues();
        if (result == false) {
            configError = true;
            return;
        }
        // Each value is passed through checkNull with a null second argument before being added,
        // so a missing key still fills its slot in the row.
        if (!datacoll.isEmpty()) {

            ArrayList info = new ArrayList();
            info.add(checkNull(((String) datacoll.get("O7_DICTIONARY_ACCESSIBILITY")), null));
            info.add(checkNull(((String) datacoll.get("audit_sys_operations")), null));
            info.add(checkNull(((String) datacoll.get("audit_file_dest")), null));
            info.add(checkNull(((String) datacoll.get("max_enabled_roles")), null));
            info.add(checkNull(((String) datacoll.get("os_authent_prefix")), null));
            info.add(checkNull(((String) datacoll.get("os_roles")), null));
            info.add(checkNull(((String) datacoll.get("rdbms_server_dn")), null));
            info.add(checkNull(((String) datacoll.get("remote_login_passwordfile")), null));
            info.add(checkNull(((String) datacoll.get("remote_os_authent")), null));
            info.add(checkNull(((String) datacoll.get("remote_os_roles")), null));
            info.add(checkNull(((String) datacoll.get("sql92_security")), null));
            info.add(checkNull(((String) datacoll.get("transaction_auditing")), null));
            info.add(checkNull(((String) datacoll.get("audit_trail")), null));
            this.addNewMeasure(info);
        }
    }

    public static void main(String args[]) throws Exception {
        Hashtable h = new Hashtable();
        OraAuditInfo_cf o = new OraAuditInfo_cf(args);
        o.computeMeasures(h);
    }

}
