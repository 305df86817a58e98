/*
 * Turns the per-application lines that computeValues leaves in measureHash, under "PODrdsApps:"
 * plus the reporting name, into one measure row per application: enabled flag, host-status flag
 * and host count. It also fills three public tables keyed by the application name with its farm,
 * its host list and, for applications flagged with a missing host, the missing-host text.
 * computeMeasures clears these tables before each run, so they reflect only the latest call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznPODAPPPoolTest extends VMwareHrznPodBase {
    
    public Hashtable Farm_name_DD = new Hashtable();
    public Hashtable Host_name_DD = new Hashtable();
    public Hashtable Missing_Host_DD = new Hashtable();

    public HrznPODAPPPoolTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        Farm_name_DD = new Hashtable();
        Host_name_DD = new Hashtable();
        Missing_Host_DD = new Hashtable();
    }

    public void computeMeasures(Hashtable theHash) {
        Farm_name_DD = new Hashtable();
        Host_name_DD = new Hashtable();
        Missing_Host_DD = new Hashtable();

        try {
            computeValues();

            if (measureHash == null || measureHash.size() == 0 || !measureHash.containsKey("PODrdsApps:" + reportingName)) {
                System.out.println("[" + entity + "] measureHash table is empty so it will return !!!");
                return;
            }

            ArrayList appList = (ArrayList) measureHash.get("PODrdsApps:" + reportingName);

            if (appList == null || appList.size() == 0) {
                System.out.println("[" + entity + "] there is no appplication in rdsAppList. so it will return !!!");
                return;
            }

            int len = appList.size();
            for (int i = 0; i < len; i++) {
                double assigned = -5.0;
                double enabled = -5.0;
                double hostCount = -5.0;
                double status = 1;

                String line = (String) appList.get(i);
                if (line == null || line.trim().length() == 0) {
                    continue;
                }

                line = line.trim();
                // StringTokenizer skips empty fields, so "A##B" yields two tokens and later fields
                // shift left; a line needs at least five non-empty fields to be used.
                StringTokenizer stk = new StringTokenizer(line, "#");
                int tokenCount = stk.countTokens();

                if (tokenCount < 5) {
                    continue;
                }

                String information = stk.nextToken();
                if (information == null || information.trim().length() == 0) {
                    continue;
                }
                information = information.trim();

                String Farm_Name = stk.nextToken();
                String Host_Name = stk.nextToken();
                String Enabled = stk.nextToken();
                String Missing_Host = stk.nextToken();
                String missHost = "";

                // A sixth field, when present, names the missing host and is stored only when the
                // missing-host flag is "True".
                if (tokenCount >= 6) {
                    missHost = stk.nextToken();
                }

                // Any value other than "True" (case-insensitive) counts as disabled.
                if (Enabled.equalsIgnoreCase("True")) {
                    enabled = 1;
                } else {
                    enabled = 0;
                }

                // Status is 0 when a host is reported missing and 1 otherwise.
                if (Missing_Host.equalsIgnoreCase("True")) {
                    status = 0;
                    Missing_Host_DD.put(information, missHost);
                } else {
                    status = 1;
                }

                ArrayList hostlist = new ArrayList();
                // Hosts are split on whitespace, so "h1 h2 h3" gives a host count of 3.
                StringTokenizer stk1 = new StringTokenizer(Host_Name);
                while (stk1.hasMoreTokens()) {
                    String hostToken = stk1.nextToken();
                    if (hostToken == null || hostToken.trim().length() == 0) {
                        continue;
                    }
                    hostlist.add(hostToken.trim());
                }

                if (hostlist != null) {
                    hostCount = hostlist.size();
                    Host_name_DD.put(information, hostlist);
                }

                // A repeated application name overwrites the farm, host and missing-host entries
                // from the earlier line.
                Farm_name_DD.put(information, Farm_Name);

                // Measures go in the order enabled, status, host count; for example "App1#FarmA#h1
                // h2#True#False" yields [1.0, 1.0, 2.0].
                ArrayList info = new ArrayList();
                info.add(new Double(enabled));
                info.add(new Double(status));
                info.add(new Double(hostCount));

                if (isDebugOn) System.out.println("[HrznPODAPPPoolTest] info ->" + information + " measure ->" + info);

                addNewMeasure(information, info);

            }
        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errorMsg);
        }
    }
}
