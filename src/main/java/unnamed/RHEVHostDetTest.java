/*
 * Builds one row of seven host measures from the Hashtable entries that collectMeasures() leaves
 * in measureHashTable under "HostOutput:" + reportingName. The values are set once before the loop
 * and each entry overwrites them, so with several entries every measure reflects the last entry
 * that supplied it. Status text maps to codes 0 to 14, "true"/other flags to 1/0 and numeric
 * fields parse directly, with -5.0 marking a value not obtained. The row goes to addNewMeasure
 * without a name key; exceptions are logged through logToErrorFile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVHostDetTest extends RHEVHyperVTestBase {
    public RHEVHostDetTest(String args[]) {
        super(args);

        // Must match the seven values added to the row in computeMeasures.
        setMeasureCount(7);
    }

    public void computeMeasures(Hashtable saveHashTable) {
        // These defaults are not reset per entry, so a field missing from a later entry keeps an
        // earlier entry's value.
        double hostStatus = -5.0;
        double numberOfCores = -5.0;
        double storageManager = -5.0;
        double hostKsmEnabled = -5.0;
        double hostHugePagesEnabled = -5.0;
        double relVersionMinor = -5.0;
        double supVersionMinor = -5.0;

        try {
            collectMeasures();
            if((measureHashTable != null) && (measureHashTable.size() != 0) && (measureHashTable.containsKey("HostOutput:" + reportingName))) {
                ArrayList hostOutputList = (ArrayList)measureHashTable.get("HostOutput:" + reportingName);
                // An empty host list ends the pass before any row is added.
                if((hostOutputList == null) || (hostOutputList.size() == 0))  return;

                int size = hostOutputList.size();
                for(int i = 0; i < size; i++) {
                    Hashtable tmpList = (Hashtable)hostOutputList.get(i);
                    // An empty entry returns at once, so no row is added even when earlier entries
                    // were read.
                    if((tmpList == null) || (tmpList.size() == 0)) {
                        return;
                    }
                    // The state comes from "status:state", else "host:status"; after trimming it
                    // is matched ignoring case, e.g. "non_responsive" gives 3 and "Preparing for
                    // Maintenance" gives 9, while unrecognised text gives 14.
                    String hostStatusStr = (String) tmpList.get("status:state");
                    if(hostStatusStr == null) hostStatusStr = (String) tmpList.get("host:status");
                    if((hostStatusStr != null) && (hostStatusStr.length() > 0)) {
                        hostStatusStr = hostStatusStr.trim();
                        if (hostStatusStr.equalsIgnoreCase("up")) hostStatus = 1.0;
                        else if (hostStatusStr.equalsIgnoreCase("down")) hostStatus = 0.0;
                        else if (hostStatusStr.equalsIgnoreCase("error")) hostStatus = 2.0;
                        else if (hostStatusStr.equalsIgnoreCase("nonresponsive") || hostStatusStr.equalsIgnoreCase("non_responsive")) hostStatus = 3.0;
                        else if (hostStatusStr.equalsIgnoreCase("problematic")) hostStatus = 4.0;
                        else if (hostStatusStr.equalsIgnoreCase("nonoperational") || hostStatusStr.equalsIgnoreCase("non operational")) hostStatus = 5.0;
                        else if (hostStatusStr.equalsIgnoreCase("installfailed") || hostStatusStr.equalsIgnoreCase("install failed")) hostStatus = 6.0;
                        else if (hostStatusStr.equalsIgnoreCase("installing")) hostStatus = 7.0;
                        else if (hostStatusStr.equalsIgnoreCase("reboot")) hostStatus = 8.0;
                        else if (hostStatusStr.equalsIgnoreCase("preparingformaintenance") || hostStatusStr.equalsIgnoreCase("preparing for maintenance")) hostStatus = 9.0;
                        else if (hostStatusStr.equalsIgnoreCase("pendingapproval") || hostStatusStr.equalsIgnoreCase("pending approval")) hostStatus = 10.0;
                        else if (hostStatusStr.equalsIgnoreCase("initializing")) hostStatus = 11.0;
                        else if (hostStatusStr.equalsIgnoreCase("maintenance")) hostStatus = 12.0;
                        else if (hostStatusStr.equalsIgnoreCase("unassigned") || hostStatusStr.equalsIgnoreCase("un assigned")) hostStatus = 13.0;
                        else hostStatus = 14.0;
                    }


                    // An unparsable core count returns to -5.0.
                    String hostCores = (String) tmpList.get("topology:cores");
                    if((hostCores != null) && (hostCores.length() > 0)) {
                        hostCores = hostCores.trim();
                        try {
                            numberOfCores = Double.parseDouble(hostCores);
                        }
                        catch(Exception e) {
                            numberOfCores = -5.0;
                        }
                    }


                    // "true" in any case gives 1 and other non-blank text 0; the KSM and
                    // transparent huge pages flags below follow the same rule.
                    String storageManagerStr = (String) tmpList.get("host:storage_manager");
                    if((storageManagerStr != null) && (storageManagerStr.length() > 0)) {
                        if (storageManagerStr.trim().equalsIgnoreCase("true")) storageManager = 1.0;
                        else storageManager = 0.0;
                    }

                    String ksmEnabled = (String) tmpList.get("ksm:enabled");
                    if((ksmEnabled != null) && (ksmEnabled.length() > 0)) {
                        if (ksmEnabled.trim().equalsIgnoreCase("true")) hostKsmEnabled = 1.0;
                        else hostKsmEnabled = 0.0;
                    }

                    String hugePagesEnabled = (String) tmpList.get("transparent_hugepages:enabled");
                    if((hugePagesEnabled != null) && (hugePagesEnabled.length() > 0)) {
                        if (hugePagesEnabled.trim().equalsIgnoreCase("true")) {
                            hostHugePagesEnabled = 1.0;
                        }
                        else hostHugePagesEnabled = 0.0;
                    }

                    // Both minor version fields parse as numbers and fall back to -5.0 on failure.
                    String relVersionMinorStr = (String) tmpList.get("version:minor");
                    if((relVersionMinorStr != null) && (relVersionMinorStr.length() > 0)) {
                        relVersionMinorStr = relVersionMinorStr.trim();
                        try {
                            relVersionMinor = Double.parseDouble(relVersionMinorStr);
                        }
                        catch(Exception e) {
                            relVersionMinor = -5.0;
                        }
                    }

                    String supVersionMinorStr = (String) tmpList.get("supported_versions:minor");
                    if((supVersionMinorStr != null) && (supVersionMinorStr.length() > 0)) {
                        supVersionMinorStr = supVersionMinorStr.trim();
                        try {
                            supVersionMinor = Double.parseDouble(supVersionMinorStr);
                        }
                        catch(Exception e) {
                            supVersionMinor = -5.0;
                        }
                    }
                }

                // The order is fixed: status, cores, storage manager, KSM, huge pages, release
                // minor, supported minor.
                ArrayList tmpMeasureList = new ArrayList();
                tmpMeasureList.add(new Double(hostStatus));
                tmpMeasureList.add(new Double(numberOfCores));
                tmpMeasureList.add(new Double(storageManager));
                tmpMeasureList.add(new Double(hostKsmEnabled));
                tmpMeasureList.add(new Double(hostHugePagesEnabled));
                tmpMeasureList.add(new Double(relVersionMinor));
                tmpMeasureList.add(new Double(supVersionMinor));

                // A single row is added, with no name argument, unlike the per-VM rows of the
                // guest test.
                addNewMeasure(tmpMeasureList);

            }
        }
        catch (Exception e) {
            // The stack trace is written to the error file for this entity instead of being
            // rethrown.
            String errMessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errMessage);
        }
    }

    /**
     * The main method.
     */
    public static void main(String args[]) {
       // Builds the test from the command-line arguments and runs a single collection pass.
       new RHEVHostDetTest(args).computeMeasures(new Hashtable());
    }
}
