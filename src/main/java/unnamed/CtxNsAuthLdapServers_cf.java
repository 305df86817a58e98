/*
 * Emits one 21-column row per LDAP server entry held for this reportingName. collectMetrics() runs
 * first, then authLdapServersHash maps reportingName to a Hashtable from server key to a 21-slot
 * ArrayList. Strings that are null or empty become "-". The three numeric slots (port, operation
 * timeout, tries) are shown as decimal text only when non-negative. The row keeps slot order when
 * passed to addNewMeasure under the server key. An absent or empty table returns with no rows, and
 * any exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthLdapServers_cf extends CtxNsConfigTestBase {

    public CtxNsAuthLdapServers_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable context) {
        try {
            collectMetrics();
            Hashtable serversHash = null;

            if ((authLdapServersHash != null) && authLdapServersHash.containsKey(reportingName)) {
                serversHash = (Hashtable) authLdapServersHash.get(reportingName);
            }
            if ((serversHash == null) || (serversHash.size() == 0)) {
                return;
            }
            Enumeration keys = serversHash.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ArrayList values = (ArrayList) serversHash.get(key);
                // Entries shorter than 21 slots are skipped, since every slot 0 to 20 is read by
                // index; extra slots are ignored.
                if ((values == null) || (values.size() < 21)) {
                    continue;
                }

                String name = (String) values.get(0);
                String hostname = (String) values.get(1);
                String address = (String) values.get(2);
                // Slot 3 must be an Integer, while slots 5 and 17 must be Long. Any other type
                // throws ClassCastException, which ends the loop through the catch below.
                Integer portVal = (Integer) values.get(3);
                String domain = (String) values.get(4);
                Long opTimeoutVal = (Long) values.get(5);
                String bindDN = (String) values.get(6);
                String searchBase = (String) values.get(7);
                String uidAttr = (String) values.get(8);
                String groupAttr = (String) values.get(9);
                String ldapAM = (String) values.get(10);
                String tlsMode = (String) values.get(11);
                String certsFile = (String) values.get(12);
                String ldapProto = (String) values.get(13);
                String backup = (String) values.get(14);
                String backupSticky = (String) values.get(15);
                String diabled = (String) values.get(16);
                Long triesVal = (Long) values.get(17);
                String realmName = (String) values.get(18);
                String comment = (String) values.get(19);
                String system = (String) values.get(20);

                if ((name == null) || (name.length() <= 0)) {
                    name = "-";
                }
                if ((hostname == null) || (hostname.length() <= 0)) {
                    hostname = "-";
                }
                if ((address == null) || (address.length() <= 0)) {
                    address = "-";
                }
                // -5 marks a missing port. Any negative value, stored or sentinel, prints as "-",
                // while a port of 389 prints "389".
                int port = -5;
                if (portVal != null) {
                    port = portVal.intValue();
                }
                String portStr = "-";
                if (port >= 0) {
                    portStr = port + "";
                }
                if ((domain == null) || (domain.length() <= 0)) {
                    domain = "-";
                }
                // The Long is narrowed with intValue() before the sign test, so only its low 32
                // bits count. For example 30 gives "30" and null gives "-".
                int opTimeout = -5;
                if (opTimeoutVal != null) {
                    opTimeout = opTimeoutVal.intValue();
                }
                String opTimeoutStr = "-";
                if (opTimeout >= 0) {
                    opTimeoutStr = opTimeout + "";
                }
                if ((bindDN == null) || (bindDN.length() <= 0)) {
                    bindDN = "-";
                }
                if ((searchBase == null) || (searchBase.length() <= 0)) {
                    searchBase = "-";
                }
                if ((uidAttr == null) || (uidAttr.length() <= 0)) {
                    uidAttr = "-";
                }
                if ((groupAttr == null) || (groupAttr.length() <= 0)) {
                    groupAttr = "-";
                }
                if ((ldapAM == null) || (ldapAM.length() <= 0)) {
                    ldapAM = "-";
                }
                if ((tlsMode == null) || (tlsMode.length() <= 0)) {
                    tlsMode = "-";
                }
                if ((certsFile == null) || (certsFile.length() <= 0)) {
                    certsFile = "-";
                }
                if ((ldapProto == null) || (ldapProto.length() <= 0)) {
                    ldapProto = "-";
                }
                if ((backup == null) || (backup.length() <= 0)) {
                    backup = "-";
                }
                if ((backupSticky == null) || (backupSticky.length() <= 0)) {
                    backupSticky = "-";
                }
                if ((diabled == null) || (diabled.length() <= 0)) {
                    diabled = "-";
                }
                // Same sentinel rule for tries: 3 prints "3", while null or a negative value
                // prints "-".
                int tries = -5;
                if (triesVal != null) {
                    tries = triesVal.intValue();
                }
                String triesStr = "-";
                if (tries >= 0) {
                    triesStr = tries + "";
                }
                if ((realmName == null) || (realmName.length() <= 0)) {
                    realmName = "-";
                }
                if ((comment == null) || (comment.length() <= 0)) {
                    comment = "-";
                }
                if ((system == null) || (system.length() <= 0)) {
                    system = "-";
                }
                // Column order matches source slots 0 to 20 exactly, with the three numbers
                // replaced by their strings. Adding a slot means changing the size check, the
                // reads and this list together.
                ArrayList args = new ArrayList();
                args.add(name);
                args.add(hostname);
                args.add(address);
                args.add(portStr);
                args.add(domain);
                args.add(opTimeoutStr);
                args.add(bindDN);
                args.add(searchBase);
                args.add(uidAttr);
                args.add(groupAttr);
                args.add(ldapAM);
                args.add(tlsMode);
                args.add(certsFile);
                args.add(ldapProto);
                args.add(backup);
                args.add(backupSticky);
                args.add(diabled);
                args.add(triesStr);
                args.add(realmName);
                args.add(comment);
                args.add(system);
                addNewMeasure(key, args);
            }
        } catch (Exception e) {
            // Failure sets configError without printing anything. Rows for keys enumerated earlier
            // stay added.
            configError = true;
        }
    }

    /**
     * Single command-line pass with an empty, unread context.
     */
    public static void main(String[] args) {
        CtxNsAuthLdapServers_cf clas = new CtxNsAuthLdapServers_cf(args);
        Hashtable context = new Hashtable();
        clas.computeMeasures(context);
    }
}
