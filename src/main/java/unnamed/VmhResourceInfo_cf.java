/*
 * Reports memory and CPU resource settings as one 8-cell row per resource group. getHostResouce()
 * yields a two-level table: the outer keys lead to inner tables, whose keys are group names and
 * whose values are lists of "name:value" lines. For each group, computeMeasures resets its eight
 * values and converts each line by prefix, adding units, Yes/No and "unlimited". It then hands the
 * row to addNewMeasure under the group name. A missing collection or an empty outer table sets
 * configError; an empty inner table is skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmhResourceInfo_cf extends VmEsxConfigBase {

    /**
     * Registers 9 measures and turns the config-info test flag on.
     */
    public VmhResourceInfo_cf(String[] args) {
        super(args);
        setMeasureCount(9);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable vectors) {

        ArrayList hostResouceData;
        StringTokenizer thisST = null;
        // These values are reset for each group, so a setting missing from one group is shown as
        // "-".
        String memoryReservation = "-", memoryExpandable = "-",
                memoryLimit = "-", memoryShares = "-",
                cpuReservation = "-", cpuExpandable = "-",
                cpuLimit = "-", cpuShares = "-";
        if (this.isDataCollected()) {
            Hashtable hostResouce = getHostResouce();
            if (hostResouce != null && hostResouce.size() > 0) {
                Enumeration resourceEnum = hostResouce.keys();
                while (resourceEnum.hasMoreElements()) {
                    String key = (String) resourceEnum.nextElement();
                    // The outer key is used only to reach its inner table and does not appear in
                    // the row. A group name found under two outer keys is therefore passed to
                    // addNewMeasure twice with the same name.
                    Hashtable resourceSettings = (Hashtable) hostResouce.get(key);
                    // A null or empty inner table is passed over without setting configError.
                    if (resourceSettings != null && resourceSettings.size() > 0) {
                        Enumeration esEnum = resourceSettings.keys();
                        while (esEnum.hasMoreElements()) {
                            String resourceGname = (String) esEnum.nextElement();
                            memoryReservation = memoryExpandable = memoryLimit = memoryShares = "-";
                            cpuReservation = cpuExpandable = cpuLimit = cpuShares = "-";
                            hostResouceData = (ArrayList) resourceSettings.get(resourceGname);
                            // Lines are split on every colon and need at least two tokens. The
                            // first token is skipped and the second becomes the value, so any text
                            // after a further colon is lost.
                            for (int p = 0; p < hostResouceData.size(); p++) {
                                String info = (String) hostResouceData.get(p);
                                thisST = new StringTokenizer(info, ":");
                                if (thisST != null && thisST.countTokens() >= 2) {
                                    String x = thisST.nextToken();
                                    // Reservations get a unit suffix: "Memory Reservation:512"
                                    // gives "512 MB", and CPU reservations get " MHz".
                                    if (info.startsWith("Memory Reservation")) {
                                        String a = thisST.nextToken();
                                        a = a + " MB";
                                        memoryReservation = a;
                                    } else if (info.startsWith("Memory expandableReservation")) {
                                        String a = thisST.nextToken();
                                        memoryExpandable = a;
                                        // Expandable flags become "No" or "Yes" regardless of
                                        // letter case; any other text is kept as read.
                                        if (memoryExpandable.equalsIgnoreCase("false")) {
                                            memoryExpandable = "No";
                                        } else if (memoryExpandable.equalsIgnoreCase("true")) {
                                            memoryExpandable = "Yes";
                                        }
                                    } else if (info.startsWith("Memory limit")) {
                                        String o = "unlimited";
                                        String a = thisST.nextToken();
                                        // A limit of exactly "-1" means no cap and is shown as
                                        // "unlimited", while "4096" becomes "4096 MB". A value
                                        // such as "-1.0" or " -1" does not match and gets the unit
                                        // appended.
                                        if (a.equals("-1")) {
                                            memoryLimit = o;
                                        } else {
                                            memoryLimit = a + " MB";
                                        }
                                    } else if (info.startsWith("Memory shares")) {
                                        String a = thisST.nextToken();
                                        memoryShares = a;
                                    } else if (info.startsWith("Cpu Reservation")) {
                                        String a = thisST.nextToken();
                                        a = a + " MHz";
                                        cpuReservation = a;
                                    } else if (info.startsWith("Cpu expandableReservation")) {
                                        String a = thisST.nextToken();
                                        cpuExpandable = a;
                                        if (cpuExpandable.equalsIgnoreCase("false")) {
                                            cpuExpandable = "No";
                                        } else if (cpuExpandable.equalsIgnoreCase("true")) {
                                            cpuExpandable = "Yes";
                                        }
                                    } else if (info.startsWith("Cpu limit")) {
                                        String o = "unlimited";
                                        String a = thisST.nextToken();
                                        if (a.equals("-1")) {
                                            cpuLimit = o;
                                        } else {
                                            // Follows the same rule as the memory limit, but in
                                            // MHz: "2000" becomes "2000 MHz".
                                            cpuLimit = a + " MHz";
                                        }
                                    } else if (info.startsWith("Cpu shares")) {
                                        String a = thisST.nextToken();
                                        cpuShares = a;
                                    }
                                }
                            }
                            // Eight cells in a fixed order: the memory settings first, then the
                            // CPU settings.
                            ArrayList row = new ArrayList();
                            row.add(memoryReservation);
                            row.add(memoryExpandable);
                            row.add(memoryLimit);
                            row.add(memoryShares);
                            row.add(cpuReservation);
                            row.add(cpuExpandable);
                            row.add(cpuLimit);
                            row.add(cpuShares);
                            addNewMeasure(resourceGname, row);
                        }
                    }
                }
            } else {
                configError = true;
            }
        } else {
            configError = true;
        }

    }

    public static void main(String args[]) {

        Hashtable vmTable = new Hashtable();
        VmhResourceInfo_cf vmResource = new VmhResourceInfo_cf(args);
        vmResource.computeMeasures(vmTable);

    }
}
