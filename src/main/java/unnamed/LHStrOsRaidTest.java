/*
 * Polls disk rows over SNMP and reports two measures per disk: a status code and the raw size.
 * Each cycle, computeMeasures reads one value from the target and looks for it among the
 * controller-ID table's values. On a match, each non-blank controller ID is polled as its own host
 * and disks are named controllerName_diskNumber. Otherwise only the target is polled and disks are
 * named by disk number. getMeasure turns each SNMP run into a name-to-value table, and the number,
 * status and size tables are joined on that shared name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test class that collects RAID disk status and size over SNMP.
 */

class LHStrOsRaidTest extends EgSnmpGenericTest {

    /**
     * Set to false after the first empty disk table is logged, so that error is written at most
     * once for the life of this test object; nothing here sets it back.
     */
    boolean isFirst = true;

    /**
     * Recomputed on every computeMeasures call: true only when the target's first returned value
     * appears among the controller IDs.
     */
    boolean isManagerNode = false;

    /**
     * Two measures per instance, in the order computeMeasures adds them: status first, then size.
     * Port, version and community for the SNMP runs come from the test parameters.
     */
    public LHStrOsRaidTest(String parameterVector[]) {

        super(parameterVector);

        setMeasureCount(2);

        snmpPortNo = getValueForParam("snmpPort");

        snmpVersion = getValueForParam("snmpVersion");

        community = getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable TestLMstHash) {

        try {

            String MANAGER_OID = ".1.3.6.1.4.1.9804.3.1.1.2.1.32";

            String CTRL_ID_OID = ".1.3.6.1.4.1.9804.3.1.1.2.12.111.1.2";

            String CTRL_NAME_OID = ".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2";

            String DEV_NUM_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.51.1.2";

            String DEV_STATUS_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.51.1.90";

            String DEV_SIZE_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.51.1.5";

            Hashtable ctrlIDTab = null;

            Hashtable ctrlNameTab = null;

            Hashtable diskTab = null;

            Hashtable diskSts = null;

            Hashtable diskSizeTab = null;

            String manager = null;

            // The run without a host leaves its result in the inherited lhs and rhs arrays. A
            // failed or empty run ends the cycle with no measures.
            boolean flag = runSnmpCmdForOid(MANAGER_OID);

            if (!flag || lhs == null || lhs.length < 1) {
                return;

            }

            try {

                // Read at once, because each getMeasure call below runs SNMP again and then reads
                // lhs and rhs.
                manager = rhs[0];

            } catch (Exception e) {

                e.printStackTrace();

            }

            // getMeasure always returns a table, empty when its run fails, so values() here never
            // sees null.
            ctrlIDTab = getMeasure(CTRL_ID_OID, targetHost);

            Collection ctrlIDTabCollection = ctrlIDTab.values();

            // A null manager, or one not found among the controller IDs, selects the single-host
            // branch.
            isManagerNode = manager != null && ctrlIDTabCollection.contains(manager);

            if (isManagerNode) {

                ctrlNameTab = getMeasure(CTRL_NAME_OID, targetHost);

                String host = null;

                for (Enumeration slotEnumr = ctrlIDTab.keys(); slotEnumr.hasMoreElements();) {

                    String index = (String) slotEnumr.nextElement();

                    // Each controller-ID value serves as the host for the disk queries below.
                    host = (String) ctrlIDTab.get(index);

                    // Null when the name table has no row for this index; concatenation then gives
                    // instance names beginning with "null_".
                    String ctrlName = (String) ctrlNameTab.get(index);

                    host = host.trim();

                    if (host == null || host.trim().length() == 0) {

                        continue;

                    }

                    // Three separate SNMP runs against the same host, joined by key. A disk whose
                    // key is missing from the status or size table falls back to -5.
                    diskTab = getMeasure(DEV_NUM_OID, host);

                    diskSts = getMeasure(DEV_STATUS_OID, host);

                    diskSizeTab = getMeasure(DEV_SIZE_OID, host);

                    // A controller with no disk rows is skipped; controllers after it in the
                    // enumeration are still reported in this cycle.
                    if (diskTab == null || diskTab.size() == 0) {

                        if (isFirst) {

                            logToErrorFile("Error :", "LHStrOsRaidTest error occured in getMeasure for targetHost:", targetHost);

                            isFirst = false;

                        }

                        continue;

                    }

                    for (Enumeration enumr = diskTab.keys(); enumr.hasMoreElements();) {

                        String instName = (String) enumr.nextElement();

                        String diskNum = (String) diskTab.get(instName);

                        String diskStatus = (String) diskSts.get(instName);

                        String diskSize = (String) diskSizeTab.get(instName);

                        // Text states become numbers, case ignored: blank or missing gives -5,
                        // Normal gives 100, rebuilding gives 1 and degraded gives 0. A status that
                        // is already numeric passes through unchanged. Any other text makes new
                        // Double throw below, and the outer catch ends the whole cycle.
                        if (diskStatus == null || diskStatus.trim().length() == 0) {

                            diskStatus = "-5";

                        }

                        if (diskStatus.trim().equalsIgnoreCase("Normal")) {

                            diskStatus = "100";

                        }

                        if (diskStatus.trim().equalsIgnoreCase("rebuilding")) {

                            diskStatus = "1";

                        }

                        if (diskStatus.trim().equalsIgnoreCase("degraded")) {

                            diskStatus = "0";

                        }

                        if (diskSize == null || diskSize.trim().length() == 0) {

                            diskSize = "-5";

                        }

                        ArrayList metricList = new ArrayList();

                        // Example: controller name "NodeA" and disk number "3" give "NodeA_3". The
                        // table key is replaced only after all three lookups have used it.
                        instName = ctrlName + "_" + diskNum;

                        metricList.add(new Double(diskStatus));

                        metricList.add(new Double(diskSize));

                        addNewMeasure(instName, metricList);

                    }

                }

                return; // End if for manager node

            } else {

                // A target that is not the manager is polled directly, and each disk is reported
                // under its disk number alone.
                diskTab = getMeasure(DEV_NUM_OID, targetHost);

                diskSts = getMeasure(DEV_STATUS_OID, targetHost);

                diskSizeTab = getMeasure(DEV_SIZE_OID, targetHost);

                if (diskTab == null || diskTab.size() == 0) {

                    if (isFirst) {

                        logToErrorFile("Error :", "LHStrOsRaidTest error occured in getMeasure for targetHost:", targetHost);

                        isFirst = false;

                    }

                    return;

                }

                for (Enumeration enumr = diskTab.keys(); enumr.hasMoreElements();) {

                    String instName = (String) enumr.nextElement();

                    String diskNum = (String) diskTab.get(instName);

                    String diskStatus = (String) diskSts.get(instName);

                    String diskSize = (String) diskSizeTab.get(instName);

                    if (diskStatus == null || diskStatus.trim().length() == 0) {

                        diskStatus = "-5";

                    }

                    if (diskStatus.trim().equalsIgnoreCase("Normal")) {

                        diskStatus = "100";

                    }

                    if (diskStatus.trim().equalsIgnoreCase("rebuilding")) {

                        diskStatus = "1";

                    }

                    if (diskStatus.trim().equalsIgnoreCase("degraded")) {

                        diskStatus = "0";

                    }

                    if (diskSize == null || diskSize.trim().length() == 0) {

                        diskSize = "-5";

                    }

                    ArrayList metricList = new ArrayList();

                    metricList.add(new Double(diskStatus));

                    metricList.add(new Double(diskSize));

                    // The disk number value, not the table key, names the instance.
                    addNewMeasure(diskNum, metricList);

                }

                return; // End if for Manager Node else

            }// End of inner if else

        } catch (Exception e) {

            // Any runtime failure, such as a non-numeric status or size, is printed here and ends
            // this cycle without being rethrown.
            e.printStackTrace();

        }

    }// End of computeMeasures(Hashtable)

    /**
     * Runs one SNMP query for oid against host and copies each lhs/rhs pair whose name does not
     * start with "." into a new table of name to value. A failed run gives an empty table. An
     * exception partway through, such as rhs being shorter than lhs, is logged, and the rows
     * copied so far are returned.
     */
    public Hashtable getMeasure(String oid, String host) {

        boolean bval = runSnmpCmdForOid(oid, host);

        Hashtable myHash = new Hashtable();

        String key = "";

        String newkey = "";

        try {

            if (bval == true) {

                for (int cnt = 0; cnt < lhs.length; cnt++) {

                    if (!lhs[cnt].startsWith(".")) {

                        myHash.put(lhs[cnt], rhs[cnt]);

                    }

                }

            }

        } catch (Exception e) {

            logToErrorFile("Error :", "LHStrOsRaidTest error occured in getMeasure", e.toString());

            e.printStackTrace();

        }

        return myHash;

    }

}// End of Class
