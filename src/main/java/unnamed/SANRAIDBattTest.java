/*
 * Polls a storage array over a CIM client and reports four status measures for every battery
 * reached from it, as one row per battery keyed by DeviceID. The first successful poll resolves
 * the array instance through setArrayInstanceName and getData("GENERAL") and keeps it with the
 * namespace and credentials; later polls only open a new client. Nothing else is carried between
 * polls, so each row depends only on the current battery state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class SANRAIDBattTest extends SANRAIDBase {

    /**
     * Health state, operational status, detailed status and battery status, in the order
     * computeMeasures appends them.
     */
    private static final int GENERIC_BATTERY_MEASURE_COUNT = 4;
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    /**
     * Positional path for processPathNode from the array through CIM_SystemDevice to CIM_Battery;
     * the remaining positions hold two nulls, two FALSE flags and a null.
     */
    private static ArrayList batteryPathArrayList1 = new ArrayList();
    /**
     * Resolved on the first successful poll; while it is null, each poll repeats the lookup and
     * reports nothing.
     */
    private CIMInstance arrayInstance = null;
    private boolean isFirstTime = true;
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    /**
     * Battery properties read by getPropertyValueArrayList; each key's position is the index of
     * its value in the returned list.
     */
    ArrayList statusKeyArrayList = new ArrayList();

    static {
        //path CIM_SystemDevice-->CIM_Battery
        batteryPathArrayList1.add("CIM_SystemDevice");
        batteryPathArrayList1.add("CIM_Battery");
        batteryPathArrayList1.add(null);
        batteryPathArrayList1.add(null);
        batteryPathArrayList1.add(Boolean.FALSE);
        batteryPathArrayList1.add(Boolean.FALSE);
        batteryPathArrayList1.add(null);
    }

    /**
     * Sets the measure count to four and loads the shared fieldSep once under sync0; the nested
     * length check stops a thread that waited for the lock from loading it again.
     */
    public SANRAIDBattTest(String[] arg) {
        super(arg);
        setMeasureCount(GENERIC_BATTERY_MEASURE_COUNT);
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
        statusKeyArrayList.add("HealthState");
        statusKeyArrayList.add("BatteryStatus");
    }

    /**
     * Collects the status measures of each battery of the storage array and
     * reports one measure row per battery.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        Object objResponse = null;
        Enumeration enum1 = null;
        int operationalStatus = 0;
        int detailedOperationalStatus = 0;
        double healthState = 0.0;
        double batteryStatus = 0.0;
        // A blank storageUniqueName skips the poll and only prints a message.
        if (storageUniqueName != null && storageUniqueName.trim().length() != 0) {
            if (isFirstTime) {
                String nameSpaceURI = protocol + "://" + targetHost + ":" + port + "/"
                        + namespace;
                ns = new CIMNameSpace(nameSpaceURI);
                printOut("Host - " + ns.getHost()
                        + "  || Port - " + ns.getPort() + " || Scheme - "
                        + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
                principal = new UserPrincipal(userName);
                credential = new PasswordCredential(password);
                try {
                    client = new CIMClient(ns, principal, credential);
                } catch (CIMException e) {
                    e.printStackTrace();
                } catch (Exception et) {
                    et.printStackTrace();
                }

                printOut("Calling setArrayInstanceName ");
                setArrayInstanceName(client, namespace, isEmbedded, storageUniqueName);

                // With several entries, the instance under the last key enumerated is kept;
                // Hashtable defines no order.
                Hashtable genTable = getData("GENERAL");
                if (genTable == null || genTable.isEmpty() || genTable.size() <= 0) {
                } else {
                    enum1 = genTable.keys();
                    if (enum1 != null) {
                        while (enum1.hasMoreElements()) {
                            objResponse = (String) enum1.nextElement();
                            arrayInstance = (CIMInstance) genTable.get((String) objResponse);
                        }
                    }
                }
                // Stays set while the array is not found, so the lookup is retried on the next
                // poll.
                isFirstTime = (arrayInstance == null);
            } else {
                try {
                    // Later polls rebuild the client from the saved namespace and credentials,
                    // since the finally block closes it every time.
                    client = new CIMClient(ns, principal, credential);
                } catch (CIMException e) {
                    e.printStackTrace();
                } catch (Exception et) {
                    et.printStackTrace();
                }
            }
            try {
                if (arrayInstance != null) {
                    String clarName = replaceAll(arrayInstance.getProperty("Name").getValue().toString(), "\"", "");
                    printOut("Storage System Unique name  : " + clarName);
                    CIMObjectPath arrayPath = arrayInstance.getObjectPath();
                    if (debug) {
                        printOut("CIM Objectpath :" + arrayPath);
                    }
                    enum1 = processPathNode(client, arrayPath, batteryPathArrayList1);
                    // Each battery instance returned yields its own row; an empty or null
                    // enumeration reports nothing.
                    while ((enum1 != null) && (enum1.hasMoreElements())) {
                        ArrayList multMeasureData = new ArrayList();
                        CIMInstance statistic1 = (CIMInstance) enum1.nextElement();
                        if (deepDebug) {
                            printOut("statistic1  :" + statistic1);
                        }
                        // DeviceID names the row; a blank or null ID is only logged, and the row
                        // is still passed to addNewMeasure.
                        String elementName = getPropertyValue(statistic1, "DeviceID");
                        if (debug) {
                            printOut("Element Name: " + elementName);
                        }
                        if (elementName == null || elementName.trim().length() == 0) {
                            printOut("Element Name  is null ");
                        }

                        try {
                            // The -5 defaults are set only after the vector is read, so if that
                            // read throws, both values keep their earlier content: 0 for the first
                            // battery, the previous battery's mapped indexes afterwards.
                            Vector statusVect = getVectorValue(statistic1, "OperationalStatus");
                            operationalStatus = -5;
                            detailedOperationalStatus = -5;
                            operationalStatus = Integer.parseInt(statusVect.get(0).toString());
                            if (statusVect.size() > 1) {
                                detailedOperationalStatus = Integer.parseInt(statusVect.get(1).toString());
                            }
                        } catch (Exception e) {
                            printOut("Exception while processing  operational status");
                            logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing  operational status");
                        }
                        // The values are cast straight to Double, so anything else in the list
                        // throws a ClassCastException that ends the whole poll in the outer catch.
                        ArrayList arrayList = getPropertyValueArrayList(statistic1, statusKeyArrayList, true);
                        healthState = ((Double) arrayList.get(0)).doubleValue();
                        batteryStatus = ((Double) arrayList.get(1)).doubleValue();
                        if (debug) {
                            printOut("Battery health  Status :" + healthState);
                            printOut("Battery Operational Status :" + operationalStatus);
                            printOut("Battery Detailed  Status :" + detailedOperationalStatus);
                            printOut("Battery State   :" + batteryStatus);
                        }
                        // All four raw codes are replaced by base class indexes before being
                        // reported; health and battery status are truncated to int first.
                        healthState = getHealthStatusIndex((int) healthState);
                        operationalStatus = getOperationalStatusIndex(operationalStatus);
                        detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);
                        batteryStatus = getbatteryStatusIndex((int) batteryStatus);
                        //Key Measures
                        multMeasureData.add(new Double(healthState));
                        multMeasureData.add(new Double(operationalStatus));
                        multMeasureData.add(new Double(detailedOperationalStatus));
                        multMeasureData.add(new Double(batteryStatus));
                        printOut("Element name :" + elementName + "  Measure List :" + multMeasureData);
                        addNewMeasure(elementName, multMeasureData);
                    }
                }
            } catch (Exception e) {
                printOut("Exception : " + e);
                logToErrorFile("[ERROR]", reportingName, entity + "  Exception : " + e);
                e.printStackTrace();
            } finally {
                try {
                    // Throws if the client was never created; the error is logged here.
                    client.close();
                } catch (Exception e) {
                    printOut("Exception : " + e);
                    logToErrorFile("[ERROR]", reportingName, entity + "  Exception : " + e);
                    e.printStackTrace();
                }
            }
        } else {
            printOut("Storage name does not match,please re-enter ");
        }

    }

    /**
     * Standalone loop: prints usage, builds the test from the command-line arguments and polls
     * every 10000 ms (ten seconds), swallowing exceptions so it runs until the process is stopped.
     */
    public static void main(String[] args) {
        System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
        SANRAIDBattTest test = new SANRAIDBattTest(args);
        while (true) {
            try {
                Hashtable pp = new Hashtable();
                test.computeMeasures(pp);
                Thread.sleep(10000);
            } catch (Exception exp) {
            }
        }
    }
}
