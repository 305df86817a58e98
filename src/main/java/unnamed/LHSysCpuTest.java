/*
 * Polls per-CPU rows over SNMP and reports two measures for each CPU: the values from the CPU_BUS2
 * and CPU_BUS3 tables. The first value read from the target decides the mode. If it appears among
 * the controller IDs, each controller ID is polled as its own host and CPUs are named
 * controllerName:CPU_index. Otherwise the target alone is polled and CPUs are named CPU_index.
 * getMeasure builds one name-to-value table per SNMP run, and the three tables are joined on their
 * shared key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

class LHSysCpuTest extends EgSnmpGenericTest {

    /**
     * Cleared after the first empty CPU table is logged, so that message is written once per test
     * object.
     */
    boolean isFirst = true;

    /**
     * Recomputed each cycle from the first value and the controller-ID table.
     */
    boolean isManagerNode = false;

    /**
     * Two measures per CPU, in the order computeMeasures adds them: the bus2 value, then the bus3
     * value.
     */
    public LHSysCpuTest(String parameterVector[]) {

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

            String CPU_BUS1_OID = ".1.3.6.1.4.1.9804.3.1.1.2.1.15.1.1";

            String CPU_BUS2_OID = ".1.3.6.1.4.1.9804.3.1.1.2.1.15.1.2";

            String CPU_BUS3_OID = ".1.3.6.1.4.1.9804.3.1.1.2.1.15.1.3";

            Hashtable ctrlIDTab = null;

            Hashtable ctrlNameTab = null;

            Hashtable bus1Tab = null;

            Hashtable bus2Tab = null;

            Hashtable bus3Tab = null;

            String manager = null;

            // The result lands in the inherited lhs and rhs arrays. A failed or empty run ends the
            // cycle with nothing reported.
            boolean flag = runSnmpCmdForOid(MANAGER_OID);

            if (!flag || lhs == null || lhs.length < 1) {
                return;

            }

            try {

                // Read before getMeasure runs SNMP again and reads lhs and rhs itself.
                manager = rhs[0];

            } catch (Exception e) {

                e.printStackTrace();

            }

            // Always a table, possibly empty, because getMeasure never returns null.
            ctrlIDTab = getMeasure(CTRL_ID_OID, targetHost);

            Collection ctrlIDTabCollection = ctrlIDTab.values();

            // False when manager is null or matches no controller ID, which selects the
            // single-host branch.
            isManagerNode = manager != null && ctrlIDTabCollection.contains(manager);

            if (isManagerNode) {

                ctrlNameTab = getMeasure(CTRL_NAME_OID, targetHost);

                String host = null;

                for (Enumeration slotEnumr = ctrlIDTab.keys(); slotEnumr.hasMoreElements();) {

                    String index = (String) slotEnumr.nextElement();

                    // The controller-ID value is the host name for the three CPU queries.
                    host = (String) ctrlIDTab.get(index);

                    // Null if the name table lacks this index, which yields instance names
                    // starting with "null:".
                    String ctrlName = (String) ctrlNameTab.get(index);

                    host = host.trim();

                    if (host == null || host.trim().length() == 0) {

                        continue;

                    }

                    // Three separate SNMP runs against one host, joined by key. The bus1 table
                    // decides which rows exist.
                    bus1Tab = getMeasure(CPU_BUS1_OID, host);

                    bus2Tab = getMeasure(CPU_BUS2_OID, host);

                    bus3Tab = getMeasure(CPU_BUS3_OID, host);

                    // An empty index table for one controller skips only that controller; the
                    // remaining controllers are still reported.
                    if (bus1Tab == null || bus1Tab.size() == 0) {

                        if (isFirst) {

                            logToErrorFile("Error :", "LHSysCpuTest error occured in getMeasure for targetHost:", targetHost);

                            isFirst = false;

                        }

                        continue;

                    }

                    for (Enumeration enumr = bus1Tab.keys(); enumr.hasMoreElements();) {

                        String instName = (String) enumr.nextElement();

                        // The bus1 value is not a measure; it supplies the CPU index in the
                        // instance name.
                        String cpuIndex = (String) bus1Tab.get(instName);

                        String cpuBus2 = (String) bus2Tab.get(instName);

                        String cpuBus3 = (String) bus3Tab.get(instName);

                        // Blank or missing bus2 and bus3 values become -5. Non-numeric text makes
                        // new Double throw, and the outer catch ends the cycle.
                        if (cpuBus2 == null || cpuBus2.trim().length() == 0) {

                            cpuBus2 = "-5";

                        }

                        if (cpuBus3 == null || cpuBus3.trim().length() == 0) {

                            cpuBus3 = "-5";

                        }

                        // Example: controller "NodeA" and index "0" give "NodeA:CPU_0". A colon
                        // separates the parts here, not the underscore used by the disk tests.
                        instName = ctrlName + ":" + "CPU_" + cpuIndex;

                        ArrayList metricList = new ArrayList();

                        metricList.add(new Double(cpuBus2));

                        metricList.add(new Double(cpuBus3));

                        addNewMeasure(instName, metricList);

                    }

                }

                return; // End if for manager node

            } else {

                // A target that is not the manager is polled directly with the same three queries.
                bus1Tab = getMeasure(CPU_BUS1_OID, targetHost);

                bus2Tab = getMeasure(CPU_BUS2_OID, targetHost);

                bus3Tab = getMeasure(CPU_BUS3_OID, targetHost);

                if (bus1Tab == null || bus1Tab.size() == 0) {

                    if (isFirst) {

                        logToErrorFile("Error :", "LHSysCpuTest error occured in getMeasure for targetHost:", targetHost);

                        isFirst = false;

                    }

                    return;

                }

                for (Enumeration enumr = bus1Tab.keys(); enumr.hasMoreElements();) {

                    String instName = (String) enumr.nextElement();

                    String cpuIndex = (String) bus1Tab.get(instName);

                    String cpuBus2 = (String) bus2Tab.get(instName);

                    String cpuBus3 = (String) bus3Tab.get(instName);

                    if (cpuBus2 == null || cpuBus2.trim().length() == 0) {

                        cpuBus2 = "-5";

                    }

                    if (cpuBus3 == null || cpuBus3.trim().length() == 0) {

                        cpuBus3 = "-5";

                    }

                    // Without a controller prefix, the index alone names the CPU, e.g. "CPU_0".
                    instName = "CPU_" + cpuIndex;

                    ArrayList metricList = new ArrayList();

                    metricList.add(new Double(cpuBus2));

                    metricList.add(new Double(cpuBus3));

                    addNewMeasure(instName, metricList);

                }

                return; // End if for Manager Node else

            }// End of inner if else

        } catch (Exception e) {

            // Any runtime failure, including non-numeric bus values, is printed and ends this
            // cycle without rethrowing.
            e.printStackTrace();

        }

    }// End of computeMeasures(Hashtable)

    /**
     * Runs one SNMP query for oid against host and copies each lhs/rhs pair whose name does not
     * start with "." into a new table. A failed run gives an empty table. An exception during the
     * copy is logged, and the rows gathered so far are returned.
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

            logToErrorFile("Error :", "LHSysCpuTest error occured in getMeasure", e.toString());

            e.printStackTrace();

        }

        return myHash;

    }

}// End of Class
