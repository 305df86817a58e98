/*
 * Reads an SNMP table of power supply descriptions and one of their status codes, and reports one
 * numeric measure per supply. computeMeasures fetches both tables through getMeasure, then walks
 * the description table's row keys and looks up the status under the same key. Blank descriptions
 * become PowerSupply-1, PowerSupply-2 and so on, and status codes are remapped before parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSGPowerSupTest extends EgSnmpGenericTest {
    private final static int CiscoSG_PowerSupplytest_MeasureCount = 1;

    public CisSGPowerSupTest(String args[]) {
        super(args);
        setMeasureCount(CiscoSG_PowerSupplytest_MeasureCount);
        snmpPortNo = getValueForParam("snmpport");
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
                        "-snmpVersion", "v1", "-snmpCommunity", "public"
        };

        Hashtable ht = new Hashtable();
        CisSGPowerSupTest temp = new CisSGPowerSupTest(params);
        temp.computeMeasures(ht);
    }

    /**
     * Overriden method to compute the measures for the test.
     */
    public void computeMeasures(Hashtable connectedDevices) {
        try {

            Hashtable powersupplierdesc = getMeasure(".1.3.6.1.4.1.9.6.1.101."
                            + "83.1.2.1.1");
            Hashtable powersuppliertemperatureStatus = getMeasure(".1.3.6.1.4.1."
                            + "9.6.1.101" + ".83.1.2.1.3");

            Enumeration en = powersupplierdesc.keys();
            int minIndex = 1;
            while (en.hasMoreElements()) {
                ArrayList arr = new ArrayList();
                String index = (String) en.nextElement();
                String powersupplierdescription = (String)powersupplierdesc.get(index);
                String powersupctemprstureStatus = (String)powersuppliertemperatureStatus.get(index);
                if (powersupplierdescription == null || 
                  powersupplierdescription.trim().length() == 0) {

                    // The counter advances only for unnamed supplies, in Hashtable key order,
                    // which is not defined.
                    powersupplierdescription = "PowerSupply-" + minIndex++;
                }
                // A supply missing from the status table gives null here; null and blank fall back
                // to -5 so that the parse below cannot fail on them.
                if (powersupctemprstureStatus == null ||
                               powersupctemprstureStatus.trim().length() == 0) {
                    powersupctemprstureStatus = "-5";
                }
                // Only 3, 4, 5 and 6 are rewritten, to 5, 3, 0 and 4 in that order; for example a
                // raw "5" becomes 0.0 and a raw "2" stays 2.0.
                if (powersupctemprstureStatus.equals("3")) {
                    powersupctemprstureStatus = "5";
                } else if (powersupctemprstureStatus.equals("4")) {
                    powersupctemprstureStatus = "3";
                } else if (powersupctemprstureStatus.equals("5")) {
                    powersupctemprstureStatus = "0";
                } else if (powersupctemprstureStatus.equals("6")) {
                    powersupctemprstureStatus = "4";
                }

                // Any other non-numeric status throws NumberFormatException here, and the single
                // catch then skips the remaining supplies.
                arr.add(new Double(powersupctemprstureStatus));

                addNewMeasure(powersupplierdescription, arr);
            }

        } catch (Exception e) {
            logToErrorFile("Error:", 
              entity+",error occur in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Maps each lhs key not starting with a dot to the rhs value at the same position; a failed
     * query yields an empty table and so no measures.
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
