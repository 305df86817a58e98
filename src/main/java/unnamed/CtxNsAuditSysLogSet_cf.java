/*
 * Emits a single ten-column row describing the audit syslog parameters for this reportingName.
 * collectMetrics() runs first, then auditSysLogParamHash maps reportingName directly to a ten-slot
 * ArrayList. Each slot becomes a display string, with "-" for a null or empty value, a negative
 * number or a blank String[]. The row is passed to addNewMeasure without a key. A missing or short
 * list, or any exception, sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsAuditSysLogSet_cf extends CtxNsConfigTestBase {
    public CtxNsAuditSysLogSet_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        // Passes false, where the keyed-row classes in this package pass true.
        setConfigInfoTestFlag(false);
    }

    @Override
    public void computeMeasures(Hashtable context) {
        try {
            collectMetrics();
            ArrayList values = null;
            if (auditSysLogParamHash != null && auditSysLogParamHash.containsKey(reportingName)) {
                values = (ArrayList) auditSysLogParamHash.get(reportingName);
            }
            // A missing entry counts as an error here: configError is set and no row is added.
            // Slots past index 9 are ignored.
            if (values == null || values.size() < 10) {
                configError = true;
                return;
            }
            String name = (String) values.get(0);
            Integer ddpVal = (Integer) values.get(1);
            // Slot 2 is a plain String and slot 3 is the String[] array; the joined array ends up
            // in maxFileSize below.
            String localCache = (String) values.get(2);
            String[] targets = (String[]) values.get(3);
            String maxServers = (String) values.get(4);
            String workers = (String) values.get(5);
            String offsite = (String) values.get(6);
            String dbBackup = (String) values.get(7);
            String nsaSystem = (String) values.get(8);
            String rateLimiter = (String) values.get(9);
            if (name == null || name.length() <= 0) {
                name = "-";
            }
            if (localCache == null || localCache.length() <= 0) {
                localCache = "-";
            }
            // -5 marks a missing value. Any negative, sentinel or stored, prints "-", while 0
            // prints "0".
            int ddp = -5;
            if (ddpVal != null) {
                ddp = ddpVal.intValue();
            }
            String ddpStr = "-";
            if (ddp >= 0) {
                ddpStr = ddp + "";
            }
            // Join the non-empty entries with commas
            String maxFileSize = "-";
            // The first non-empty entry has no leading comma, so {"x", null, "y"} gives "x,y". A
            // null, empty or all-blank array leaves "-".
            if (targets != null && targets.length > 0) {
                boolean isFirst = true;
                for (int i = 0, len = targets.length; i < len; i++) {
                    String target = targets[i];
                    if (target == null || target.length() <= 0) {
                        continue;
                    }
                    if (isFirst) {
                        maxFileSize = target;
                        isFirst = false;
                    } else {
                        maxFileSize += "," + target;
                    }
                }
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
            // Row order follows slots 0 to 9: name, ddpStr, localCache, the joined maxFileSize,
            // then the six remaining strings.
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
            addNewMeasure(args);
        } catch (Exception e) {
            // The exception is neither printed nor logged; configError is its only trace.
            configError = true;
        }
    }

    /**
     * Single command-line pass with an empty, unread context.
     */
    public static void main(String[] args) {
        CtxNsAuditSysLogSet_cf clas = new CtxNsAuditSysLogSet_cf(args);
        Hashtable context = new Hashtable();
        clas.computeMeasures(context);
    }
}
