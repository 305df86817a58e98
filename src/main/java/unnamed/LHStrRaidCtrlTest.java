/*
 * Polls RAID device rows over SNMP and reports three measures per device: status, size divided by
 * 1024, and device age. It also stores a text description for each device. The first value read
 * from the target decides the mode. If it is among the controller IDs, each controller ID is
 * polled as its own host; otherwise the target alone is polled. Six tables per host are fetched
 * with getMeasure and joined on their shared key. Descriptions go into ddLinHash, which
 * LHStrRaidCtrlTest_DD reads by instance name while uploading, so a description is found only
 * after computeMeasures has stored it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test class that collects RAID controller device metrics over SNMP.
 */

class LHStrRaidCtrlTest extends EgSnmpGenericTest {

    /**
     * Turned false after the first empty device table is logged, so that message appears once per
     * test object.
     */
    boolean isFirst = true;

    /**
     * Maps instance name to valueName, separator, productName. LHStrRaidCtrlTest_DD casts the test
     * to this class and looks entries up with info minus its first character. Entries are only
     * added or overwritten here, never removed, so rows for devices that stop reporting stay in
     * the map.
     */
    Hashtable ddLinHash = new Hashtable();

    boolean isManagerNode = false;

    /**
     * Separator shared by every instance, read from EgTesterInfo on first construction; the empty
     * starting value marks it as not yet read.
     */
    private static String fieldSep = new String("");

    /**
     * Used only as the monitor guarding the first read of fieldSep.
     */
    private static String syncLock = new String("x");

    /**
     * Three measures per instance, in the order computeMeasures adds them. The static separator is
     * filled before any cycle runs.
     */
    public LHStrRaidCtrlTest(String parameterVector[]) {

        super(parameterVector);

        // M1: Disk Status, M2: size and M3: device age

        setMeasureCount(3);

        snmpPortNo = getValueForParam("snmpPort");

        snmpVersion = getValueForParam("snmpVersion");

        community = getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;

        // The outer test avoids locking once the separator is set. The inner test keeps a thread
        // that waited on the lock from reading it a second time. If getDDSeparator1 returns an
        // empty string, every later constructor repeats the read.
        if (fieldSep.length() == 0) {

            synchronized (syncLock) {

                if (fieldSep.length() == 0) {

                    EgTesterInfo testerInfo = new EgTesterInfo("agent");

                    fieldSep = testerInfo.getDDSeparator1();

                }

            }

        }

    }

    public void computeMeasures(Hashtable TestLMstHash) {

        try {

            String MANAGER_OID = ".1.3.6.1.4.1.9804.3.1.1.2.1.32";

            String CTRL_ID_OID = ".1.3.6.1.4.1.9804.3.1.1.2.12.111.1.2";

            String CTRL_NAME_OID = ".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2";

            String DEV_NUM_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.4.1.2";

            String DEV_STATUS_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.4.1.91";

            String DEV_SIZE_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.4.1.10";

            String DEV_AGE_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.4.1.4";

            String DEV_VALNAME_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.4.1.9";

            String DEV_PRODNAME_OID = ".1.3.6.1.4.1.9804.3.1.1.2.4.4.1.8";

            Hashtable ctrlIDTab = null;

            Hashtable ctrlNameTab = null;

            Hashtable diskTab = null;

            Hashtable diskSts = null;

            Hashtable diskSizeTab = null;

            Hashtable deviceAgeTab = null;

            Hashtable valueNameTab = null;

            Hashtable productNameTab = null;

            String manager = null;

            // A failed or empty run of the first query ends the cycle before any table is fetched.
            boolean flag = runSnmpCmdForOid(MANAGER_OID);

            if (!flag || lhs == null || lhs.length < 1) {
                return;

            }

            try {

                // Taken from rhs before getMeasure issues further SNMP runs that read lhs and rhs
                // again.
                manager = rhs[0];

            } catch (Exception e) {

                e.printStackTrace();

            }

            // Never null: getMeasure returns an empty table when the run fails, which makes the
            // manager test false.
            ctrlIDTab = getMeasure(CTRL_ID_OID, targetHost);

            Collection ctrlIDTabCollection = ctrlIDTab.values();

            // A null manager or one absent from the controller IDs leads to the single-host
            // branch.
            isManagerNode = manager != null && ctrlIDTabCollection.contains(manager);

            if (isManagerNode) {

                ctrlNameTab = getMeasure(CTRL_NAME_OID, targetHost);

                String host = null;

                for (Enumeration slotEnumr = ctrlIDTab.keys(); slotEnumr.hasMoreElements();) {

                    String index = (String) slotEnumr.nextElement();

                    // The controller-ID value is the host name for the six device queries.
                    host = (String) ctrlIDTab.get(index);

                    // Null if the name table lacks this index, giving instance names that start
                    // with "null_".
                    String ctrlName = (String) ctrlNameTab.get(index);

                    host = host.trim();

                    if (host == null || host.trim().length() == 0) {

                        continue;

                    }

                    // Six separate SNMP runs against the same host, matched by key. A key missing
                    // from any of the later five tables takes that field's default below.
                    diskTab = getMeasure(DEV_NUM_OID, host);

                    diskSts = getMeasure(DEV_STATUS_OID, host);

                    diskSizeTab = getMeasure(DEV_SIZE_OID, host);

                    deviceAgeTab = getMeasure(DEV_AGE_OID, host);

                    valueNameTab = getMeasure(DEV_VALNAME_OID, host);

                    productNameTab = getMeasure(DEV_PRODNAME_OID, host);

                    // An empty disk table skips only this controller. Later controllers and their
                    // descriptions are still polled in this cycle.
                    if (diskTab == null || diskTab.size() == 0) {

                        if (isFirst) {

                            logToErrorFile("Error :", "LHStrRaidCtrlTest error occured in getMeasure for targetHost:", targetHost);

                            isFirst = false;

                        }

                        continue;

                    }

                    for (Enumeration enumr = diskTab.keys(); enumr.hasMoreElements();) {

                        String instName = (String) enumr.nextElement();

                        String diskNum = (String) diskTab.get(instName);

                        String diskStatus = (String) diskSts.get(instName);

                        String diskSize = (String) diskSizeTab.get(instName);

                        String deviceAge = (String) deviceAgeTab.get(instName);

                        String valueName = (String) valueNameTab.get(instName);

                        String productName = (String) productNameTab.get(instName);

                        // Status and age must already be numeric text. Blank becomes -5, but any
                        // other non-numeric text makes new Double throw, and the outer catch ends
                        // the cycle. Size is parsed leniently through getDoubleValue instead.
                        if (diskStatus == null || diskStatus.trim().length() == 0) {

                            diskStatus = "-5";

                        }

                        if (diskSize == null || diskSize.trim().length() == 0) {

                            diskSize = "-5";

                        }

                        if (deviceAge == null || deviceAge.trim().length() == 0) {

                            deviceAge = "-5";

                        }

                        // Missing description parts become "-". The description therefore always
                        // has text, and the checks below always store it.
                        if (valueName == null || valueName.trim().length() == 0) {

                            valueName = "-";

                        }

                        if (productName == null || productName.trim().length() == 0) {

                            productName = "-";

                        }

                        // Example: value name "V1", product name "P1" and separator S give "V1" +
                        // S + "P1".
                        String dynaDesc = valueName + fieldSep + productName;

                        // Example: controller "NodeA" and disk number "7" give "NodeA_7". The same
                        // name keys ddLinHash and the measures, so the description lookup and the
                        // measures line up.
                        instName = ctrlName + "_" + diskNum;

                        if (dynaDesc != null) {

                            if (dynaDesc.trim().length() > 0) {

                                ddLinHash.put(instName, dynaDesc);

                            }

                        }

                        double metric3 = -5;

                        // scale the size down by 1024

                        double metric1 = getDoubleValue(diskSize);

                        // Only positive sizes are divided, so the -5 from a blank or unparseable
                        // size, and a zero size, pass through unchanged. Example: "2048" becomes
                        // 2.0.
                        if (metric1 > 0) {

                            metric1 = metric1 / 1024.0;

                        }

                        ArrayList metricList = new ArrayList();

                        metricList.add(new Double(diskStatus));

                        metricList.add(new Double(metric1));

                        metricList.add(new Double(deviceAge));

                        addNewMeasure(instName, metricList);

                    }

                }

                return; // End if for manager node

            } else {

                // A target that is not the manager is polled directly with the same six queries,
                // and devices are named by disk number alone.
                diskTab = getMeasure(DEV_NUM_OID, targetHost);

                diskSts = getMeasure(DEV_STATUS_OID, targetHost);

                diskSizeTab = getMeasure(DEV_SIZE_OID, targetHost);

                deviceAgeTab = getMeasure(DEV_AGE_OID, targetHost);

                valueNameTab = getMeasure(DEV_VALNAME_OID, targetHost);

                productNameTab = getMeasure(DEV_PRODNAME_OID, targetHost);

                if (diskTab == null || diskTab.size() == 0) {

                    if (isFirst) {

                        logToErrorFile("Error :", "LHStrRaidCtrlTest error occured in getMeasure for targetHost:", targetHost);

                        isFirst = false;

                    }

                    return;

                }

                for (Enumeration enumr = diskTab.keys(); enumr.hasMoreElements();) {

                    String instName = (String) enumr.nextElement();

                    String diskNum = (String) diskTab.get(instName);

                    String diskStatus = (String) diskSts.get(instName);

                    String diskSize = (String) diskSizeTab.get(instName);

                    String deviceAge = (String) deviceAgeTab.get(instName);

                    String valueName = (String) valueNameTab.get(instName);

                    String productName = (String) productNameTab.get(instName);

                    if (diskStatus == null || diskStatus.trim().length() == 0) {

                        diskStatus = "-5";

                    }

                    if (diskSize == null || diskSize.trim().length() == 0) {

                        diskSize = "-5";

                    }

                    if (deviceAge == null || deviceAge.trim().length() == 0) {

                        deviceAge = "-5";

                    }

                    if (valueName == null || valueName.trim().length() == 0) {

                        valueName = "-";

                    }

                    if (productName == null || productName.trim().length() == 0) {

                        productName = "-";

                    }

                    String dynaDesc = valueName + fieldSep + productName;

                    if (dynaDesc != null) {

                        if (dynaDesc.trim().length() > 0) {

                            // Keyed by disk number alone, matching the instance name passed to
                            // addNewMeasure below.
                            ddLinHash.put(diskNum, dynaDesc);

                        }

                    }

                    double metric3 = -5;

                    // scale the size down by 1024

                    double metric1 = getDoubleValue(diskSize);

                    if (metric1 > 0) {

                        metric1 = metric1 / 1024.0;

                    }

                    ArrayList metricList = new ArrayList();

                    metricList.add(new Double(diskStatus));

                    metricList.add(new Double(metric1));

                    metricList.add(new Double(deviceAge));

                    addNewMeasure(diskNum, metricList);

                }

                return; // End if for Manager Node else

            }// End of inner if else

        } catch (Exception e) {

            // A non-numeric status or age, or any other runtime failure, is printed here and ends
            // the cycle without rethrowing.
            e.printStackTrace();

        }

    }// End of computeMeasures(Hashtable)

    /**
     * Runs one SNMP query for oid against host and copies each lhs/rhs pair whose name does not
     * start with "." into a fresh table. A failed run yields an empty table. An exception during
     * the copy is logged, and the rows copied so far are returned.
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

            logToErrorFile("Error :", "LHStrRaidCtrlTest error occured in getMeasure", e.toString());

            e.printStackTrace();

        }

        return myHash;

    }

    /**
     * Parses the text as a double. A null or unparseable value is printed and gives -5, the marker
     * the callers use for missing data.
     */
    private double getDoubleValue(String metric1) {

        double val1 = -5;

        try {

            val1 = Double.parseDouble(metric1);

        } catch (Exception e) {

            System.out.println("Exception in getDoubleValueMethod:" + e);

            e.printStackTrace();

        }

        return val1;

    }

}// End of Class
