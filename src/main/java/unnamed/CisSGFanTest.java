/*
 * Reads an SNMP table of fan descriptions and one of fan status codes, then reports one numeric
 * measure per fan, named by its description. computeMeasures calls getMeasure once per table and
 * looks up each description's row key in the status table, so both tables must share row keys. One
 * catch covers the whole loop, so a failure on one row drops every row after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test for the Fan Test
 */
public class CisSGFanTest extends EgSnmpGenericTest {
    private final static int CiscoSG_Fantest_MeasureCount = 1;

    public CisSGFanTest(String args[]) {
        super(args);
        setMeasureCount(CiscoSG_Fantest_MeasureCount);

        snmpPortNo = getValueForParam("snmpPort");// to get the snmpport
        //number from the test
        // arguments
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;
    }

    /**
     * Method to facilitate stand alone testing
     */
    public static void main(String args[]) {
        String params[] = new String[] {
                        "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161",
                        "-snmpVersion", "v3",
                        "-snmpCommunity", "public"
        };

        Hashtable ht = new Hashtable();
        CisSGFanTest temp = new CisSGFanTest(params);
        temp.computeMeasures(ht);
    }

    /**
     * Overriden method to compute the measures for the test.
     */
    public void computeMeasures(Hashtable connectedDevices) {
        try {
            Hashtable fanDescription = getMeasure(".1.3.6.1.4.1.9.6.1.101.83.1" + ".1.1.2");
        
            Hashtable fanoperationStatus = getMeasure(".1.3.6.1.4.1.9.6.1.101.83" + ".1.1.1.3");

            Enumeration en = fanDescription.keys();

            while (en.hasMoreElements()) {
                ArrayList arrList = new ArrayList();

                String index = (String) en.nextElement();
                String myVal2 = (String) fanDescription.get(index);
                String myVal4 = (String) fanoperationStatus.get(index);

                // A fan missing from the status table gives null here; null and blank both fall
                // back to -5 so that the Double parse below succeeds.
                if (myVal4 == null || myVal4.trim().length() == 0) {
                    myVal4 = "-5";
                }
               
                // Only 3, 4, 5 and 6 are rewritten, to 5, 3, 0 and 4 in that order; a raw "4" is
                // reported as 3.0, while a raw "1" passes through as 1.0.
                if (myVal4.equals("3")) {
                    myVal4 = "5";
                } else if (myVal4.equals("4")) {
                    myVal4 = "3";
                } else if (myVal4.equals("5")) {
                    myVal4 = "0";
                } else if (myVal4.equals("6")) {
                    myVal4 = "4";
                }

                arrList.add(new Double(myVal4));

                addNewMeasure(myVal2, arrList);
            }

        } catch (Exception e) {
            logToErrorFile("Error:", 
              entity+",error occur in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Maps each lhs key that does not start with a dot to the rhs value at the same position; a
     * failed query yields an empty table, so no fan is reported.
     */
    public Hashtable getMeasure(String oid) {
        boolean blnresult = runSnmpCmdForOid(oid);
        String param = "";
        String result = "";
        Hashtable tmp = new Hashtable();

        try {
            if (blnresult) {
                for (int i = 0; i < lhs.length; ++i) {
                    if (!lhs[i].startsWith(".")) {
                        tmp.put(lhs[i], rhs[i]);
                    }
                }
            }
        } catch (Exception Exc) {
            logToErrorFile("Error:", 
              entity+",error occur in getMeasure", Exc.toString());
            Exc.printStackTrace();
        }
        return tmp;
    }
}
