package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test class for the SNMP connectivity of a device.
 * This extends from EgSnmpGenericTest.<br>
 * It reports whether an SNMP request to the device succeeded and how long it took.
 **************************************************************************************************************
 */

public class NetworkConnTest extends EgSnmpGenericTest {

    public ArrayList ddList = new ArrayList();
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    /**
     *This is the constructor of this class
     *  @param argv The command line arguments
     */
    public NetworkConnTest(String[] argv) {
        super(argv);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
                // Double-checked lazy load of the drill-down separator shared by all instances;
                // fieldSep starts empty, which is the "not yet loaded" marker.
                if(fieldSep.length()==0){
                        synchronized(sync0){
                                if(fieldSep.length()==0){
                                        EgTesterInfo ti = new EgTesterInfo("agent");
                                        fieldSep = ti.getDDSeparator1();
                                }
                        }
                }
    }

    @Override
    public void computeMeasures(Hashtable args) {
        try {
            long startTime = System.currentTimeMillis();
            // The response value is not used; only whether the SNMP request succeeded and how long
            // it took.
            Hashtable result = getMeasure(".1.3.6.1.2.1.1.2");
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            // Status 0 means the request succeeded, 1 means it failed; -5 is overwritten on every
            // path that reaches the report.
            double status = -5;
            // Elapsed time covers the whole SNMP call including any retries inside it, in seconds
            // (e.g. 1500 ms gives 1.5).
            double timeTakenInSec = timeTaken / (double) (1000);
            String exceptionMsg = (String) result.get("Result");
            if ("Success".equalsIgnoreCase(exceptionMsg)) {
                status = 0;
            } else {
                status = 1; //Down
            }

            // ddList is replaced only on failure, so after a later success it still holds the last
            // failure message.
            if (status == 1) {
                ddList = new ArrayList();
                ddList.add(exceptionMsg);
            }
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(status));
            measureList.add(new Double(timeTakenInSec));
            System.out.println(entity + " [" + reportingName + "] MeasureList :" + measureList + " DDList :" + ddList);
            addNewMeasure(measureList);
        } catch (Exception e) {
            System.out.println(entity + " [" + reportingName + "] Exception in computeMeasures :" + e);
            e.printStackTrace();
        }
    }

    /*
     *This method executes the SNMP get for the given OID
     *  @param oid The OID to query
     *  @return "Success" or the error message under the key "Result"
     */
    private Hashtable getMeasure(String oid) {
        Hashtable result = new Hashtable();
        try {
            if (runSnmpCmdForOid(oid, "NetworkConnTest", true)) {
                result.put("Result", "Success");
            } else {
                String exceptionMsg = (String) resultMsg.get("Exception");
                // Keeps only the text after the first colon, e.g. "SnmpException: Timeout" becomes
                // "Timeout".
                if (exceptionMsg.indexOf(":") > -1) {
                    exceptionMsg = exceptionMsg.substring(exceptionMsg.indexOf(":") + 1).trim();
                }
                result.put("Result", exceptionMsg);
            }
        } catch (Exception e) {
            // If resultMsg is empty the returned table has no "Result" entry and computeMeasures
            // reports the request as failed.
            if (resultMsg != null && resultMsg.size() > 0) {
                String exceptionMsg = (String) resultMsg.get("Exception");
                if (exceptionMsg.indexOf(":") > -1) {
                    exceptionMsg = exceptionMsg.substring(exceptionMsg.indexOf(":") + 1).trim();
                    if (exceptionMsg != null && exceptionMsg.equalsIgnoreCase("AuthFailed")) {
                        exceptionMsg = "Authentication failed";
                    }
                }
                result.put("Result", exceptionMsg);
            }
        }
        return result;
    }

    /**
     * To run this test from the command line
     * @param args Command line arguments
     */
    public static void main(String[] args) {
        NetworkConnTest test = new NetworkConnTest(args);
        Hashtable args1 = new Hashtable();
        test.computeMeasures(args1);

    }
}
