/*
 * Gathers a host's processor and system details into a single 10-cell row. computeMeasures reads
 * the "HostSysDetails" list from getHostSys() and splits each line at its first colon. It stores
 * the value in the field chosen by the line's prefix and adds the row with addNewMeasure, without
 * a name. When data is missing, the table is empty or the key is absent, nothing is added and
 * configError is not set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmhProcessors_cf extends VmEsxConfigBase {

    /**
     * Registers 10 measures and turns the config-info test flag off.
     */
    public VmhProcessors_cf(String args[]) {

        super(args);
        setMeasureCount(10);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable vectors) {

        ArrayList hostSysData = null;
        // Each field starts as "-" and keeps that value when no matching line appears.
        String cpuModel = "-", cpuSpeed = "-", cores = "-",
                sockets = "-", logicalProcessors = "-", hyperthread = "-",
                manufacturer = "-", sysModel = "-", biosReleaseDate = "-",
    biosVersion = "-";

        if (this.isDataCollected()) {
            Hashtable hostSys = getHostSys();
            if (hostSys != null && hostSys.size() > 0) {
                if (hostSys.containsKey("HostSysDetails")) {
                    hostSysData = (ArrayList) hostSys.get("HostSysDetails");
                    if (hostSysData != null) {
                        for (int i = 0; i < hostSysData.size(); i++) {
                            String info = (String) hostSysData.get(i);
                            String val = "", value = "";

                            // Only the first colon splits the line, so later colons stay in the
                            // value: "biosVersion:A:12" gives "A:12". A line without a colon, or
                            // one that starts with a colon, leaves value empty, and an empty value
                            // becomes "-". Values are not trimmed, so "cores: 8" stores " 8".
                            int locOfColon = info.indexOf(":");
                            if (locOfColon > 0) {
                                val = info.substring(0, locOfColon);
                                value = info.substring(locOfColon + 1, info.length());
                            }
                            if (value == null || value.length() == 0) {
                                value = "-";
                            }

                            // Prefixes are matched case-sensitively against the whole line, and
                            // the first match wins.
                            if (info.startsWith("Hyperthread")) {
                                hyperthread = value;
                                // A hyperthread value of "false", in any letter case, is shown as
                                // "N/A". Any other value, such as "true", is kept.
                                if (hyperthread.equalsIgnoreCase("false")) {
                                    hyperthread = "N/A";
                                }
                            } else if (info.startsWith("sockets")) {
                                sockets = value;
                            } else if (info.startsWith("logical processor")) {
                                logicalProcessors = value;
                            } else if (info.startsWith("Vendor")) {
                                String vendor = value;
                            } else if (info.startsWith("cpu speed")) {
                                // The unit is appended to whatever text was read, so "cpu
                                // speed:2.6" becomes "2.6 Ghz" and an empty value becomes "- Ghz".
                                cpuSpeed = value + " Ghz";
                            } else if (info.startsWith("cores")) {
                                cores = value;
                            } else if (info.startsWith("cpu model")) {
                                cpuModel = value;
                            } else if (info.startsWith("sys model")) {
                                sysModel = value;
                            } else if (info.startsWith("Manufacturer")) {
                                manufacturer = value;
                            } else if (info.startsWith("Bios releaseDate")) {
                                biosReleaseDate = value;
                            } else if (info.startsWith("biosVersion")) {
                                biosVersion = value;
                            }
                        }
                        // The row is built once, after all lines are read: ten cells in a fixed
                        // order, from CPU model to BIOS version.
                        ArrayList row = new ArrayList();
                        row.add(cpuModel);
                        row.add(cpuSpeed);
                        row.add(cores);
                        row.add(sockets);
                        row.add(logicalProcessors);
                        row.add(hyperthread);
                        row.add(manufacturer);
                        row.add(sysModel);
                        row.add(biosReleaseDate);
                        row.add(biosVersion);
                        // addNewMeasure is called without a name, so this check yields at most one
                        // row.
                        addNewMeasure(row);
                    }
                }
            }
        }
    }

    public static void main(String[] args) {
        Hashtable vmTable = new Hashtable();
        VmhProcessors_cf vmProcessor = new VmhProcessors_cf(args);
        vmProcessor.computeMeasures(vmTable);
    }
}
