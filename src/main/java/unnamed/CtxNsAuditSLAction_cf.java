/*
 * Turns the audit syslog action entries recorded for this reportingName into one measure row per
 * action key, each row holding ten display strings. computeMeasures calls collectMetrics() first
 * and only then reads auditSysLogActionsHash, a table keyed by reportingName whose value is a
 * second Hashtable from action key to a ten-slot ArrayList. Each slot is normalised so that null
 * or empty input shows as "-" and the numeric slot is printed only when non-negative. The String[]
 * slot is comma-joined before the row is passed to addNewMeasure under the action key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuditSLAction_cf extends CtxNsConfigTestBase {
    public CtxNsAuditSLAction_cf(String[] args) {
        super(args);
        // Hands the inherited measureCount to setMeasureCount and turns the config-info flag on;
        // both happen once, at construction.
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable context) {
        // Any exception, such as a ClassCastException from a slot of an unexpected type, ends the
        // whole loop and sets configError. Rows already passed to addNewMeasure before the failure
        // stay in place.
        try {
            collectMetrics();
            Hashtable actionsHash = null;
            // Both checks guard the cast below. With no table, or no entry for reportingName, the
            // method prints a note and adds no rows.
            if (auditSysLogActionsHash != null && auditSysLogActionsHash.containsKey(reportingName)) {
                actionsHash = (Hashtable) auditSysLogActionsHash.get(reportingName);
            }
            if (actionsHash == null || actionsHash.size() == 0) {
                System.out.println("[" + this.entity + "] actionsHash is null or actionsHash Size is zero, So return!");
                return;
            }
            Enumeration keys = actionsHash.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ArrayList values = (ArrayList) actionsHash.get(key);
                // Entries with fewer than ten slots are skipped, since slots 0 to 9 are all
                // fetched by index below; slots past index 9 are ignored.
                if (values == null || values.size() < 10) {
                    continue;
                }
                String name = (String) values.get(0);
                Integer ddpVal = (Integer) values.get(1);
                String[] targets = (String[]) values.get(2);
                String maxFileSize = (String) values.get(3);
                String maxServers = (String) values.get(4);
                String workers = (String) values.get(5);
                String offsite = (String) values.get(6);
                String dbBackup = (String) values.get(7);
                String nsaSystem = (String) values.get(8);
                String rateLimiter = (String) values.get(9);
                if (name == null || name.length() <= 0) {
                    name = "-";
                }
                // -5 is only a sentinel for a missing value. Any negative number, whether the
                // sentinel or a stored negative, is shown as "-". For example 3 gives "3" and null
                // gives "-".
                int ddp = -5;
                if (ddpVal != null) {
                    ddp = ddpVal.intValue();
                }
                String ddpStr = "-";
                if (ddp >= 0) {
                    ddpStr = ddp + "";
                }
                // Join the non-empty entries with commas
                String localCache = "-";
                // The first kept entry starts the string without a leading comma, so {"a", "",
                // null, "b"} gives "a,b". An array that is null, empty or holds only empty entries
                // leaves "-". The joined value is stored in localCache and emitted third in the
                // row.
                if (targets != null && targets.length > 0) {
                    boolean isFirst = true;
                    for (int i = 0, len = targets.length; i < len; i++) {
                        String target = targets[i];
                        if (target == null || target.length() <= 0) {
                            continue;
                        }
                        if (isFirst) {
                            localCache = target;
                            isFirst = false;
                        } else {
                            localCache += "," + target;
                        }
                    }
                }
                if (maxFileSize == null || maxFileSize.length() <= 0) {
                    maxFileSize = "-";
                }
                if (maxServers == null || maxServers.length() <= 0) {
                    maxServers = "-";
                }
                if (workers == null || workers.length() <= 0) {
                    workers = "-";
                }
                if (offsite == null || offsite.length() <= 0) {
                    offsite = "-";
                }
                if (dbBackup == null || dbBackup.length() <= 0) {
                    dbBackup = "-";
                }
                if (nsaSystem == null || nsaSystem.length() <= 0) {
                    nsaSystem = "-";
                }
                if (rateLimiter == null || rateLimiter.length() <= 0) {
                    rateLimiter = "-";
                }
                // Positions match source slots 0 to 9 one for one, each slot replaced by its
                // display string.
                ArrayList args = new ArrayList();
                args.add(name);
                args.add(ddpStr);
                args.add(localCache);
                args.add(maxFileSize);
                args.add(maxServers);
                args.add(workers);
                args.add(offsite);
                args.add(dbBackup);
                args.add(nsaSystem);
                args.add(rateLimiter);
                // One row per action key. Hashtable enumeration order is unspecified, so the rows
                // arrive in no set order.
                addNewMeasure(key, args);
            }
        } catch (Exception e) {
            System.out.println("[" + this.entity + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * Runs one pass from the command line. The context Hashtable is empty, and computeMeasures
     * does not read it.
     */
    public static void main(String[] args) {
        CtxNsAuditSLAction_cf clas = new CtxNsAuditSLAction_cf(args);
        Hashtable context = new Hashtable();
        clas.computeMeasures(context);
    }
}
