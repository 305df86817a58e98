/*
 * Reads one SNMP value, the number of users, and reports it as a single measure. getMeasure runs
 * the query through runSnmpCmdForOid and parses the last returned value with EgLangInfo. It gives
 * 0.0 when the query fails or the value does not parse.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

class NexentaUserTest extends EgSnmpGenericTest {

    /**
     * Must match the single value added in computeMeasures.
     */
    private final static int NEXENTA_USER_MEASURE_COUNT = 1;// No.of Measures are 1

    public NexentaUserTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;

        // The SNMP connection settings come from the test parameters, as in the memory test.
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");

        setMeasureCount(NEXENTA_USER_MEASURE_COUNT);

    }

    public void computeMeasures(Hashtable previousValues) {

        double noOfUsers = 0;

        //Step 1. Get the noOfUsers MIB
        noOfUsers = getMeasure(".1.3.6.1.2.1.25.1.5.0");

        //Debugging info----------------------------------------
        if (debug) {
            System.out.println(entity + " : " + reportingName + " :  noOfUsers==========>" + noOfUsers);
        }

        //Prepare the ArrayList to receive the measure
        ArrayList measure = new ArrayList();
        // An unreadable user count is reported as 0, because getMeasure falls back to 0.0.
        measure.add(new Double(noOfUsers));    //Adding the userscount as measures....

        if (debug) {
            System.out.println(entity + " : " + reportingName + " :  measure===>" + measure);
        }

        //Adding this measure to the core
        addNewMeasure(measure);

    }

    //Common method which should get the SNMPMeasures 
    public double getMeasure(String OID) {
        boolean flag = runSnmpCmdForOid(OID);
        if (debug) {
            System.out.println(entity + " : " + reportingName + " :  OID  ===>" + OID);
        }

        double doubleOidValue = 0.0;
        String OidValue = "";

        // Each returned value overwrites the previous one, so with several results the last one is
        // used.
        if (flag) {
            for (int i = 0; i < lhs.length; i++) {
                OidValue = rhs[i];
                try {
                    doubleOidValue = EgLangInfo.getDoubleValue(OidValue);

                } catch (Exception e) {
                    doubleOidValue = 0.0;
                }
            }
        }

        if (debug) {
            System.out.println(entity + " : " + reportingName + " : OID value ===>" + doubleOidValue);
        }

        return doubleOidValue;
    }


    /**
     * Runs a single collection with a fixed argument set.
     */
    public static void main(String[] args) {
        String[] argsArr = {"-host", "192.168.9.132", "-port", "NULL", "-snmpPort",
                "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
        NexentaUserTest sst = new NexentaUserTest(argsArr);
        Hashtable ht = new Hashtable();
        sst.computeMeasures(ht);
    }

}
