/*
 * Polls three SNMP table columns (status, total capacity and available capacity) and records one
 * config row per disk, keyed by status. getMeasures returns each column as a map from left-hand
 * name to value, with "-" in place of a blank value. computeMeasures uses the status map's keys to
 * look up both capacity values for the same key. An empty status column stops the pass and is
 * logged only once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SynNasDiskTest_cf extends EgSnmpGenericTest {

    boolean isFirst = true;
    public SynNasDiskTest_cf(String [] args) {
        super(args);

        // Declares three measures, while each row below adds two values beside the status
        // argument.
        setMeasureCount(3);
        // Flags this as a config-info test, so values are kept as text instead of being converted
        // to numbers.
        setConfigInfoTestFlag(true);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }






    @Override
    public void computeMeasures(Hashtable traceHash) {
        try {

            Hashtable statusHash = getMeasures(".1.3.6.1.4.1.6574.2.1.1.2");
            Hashtable totalCapacityHash   = getMeasures(".1.3.6.1.4.1.6574.2.1.1.3");
            Hashtable availableCapacityHash = getMeasures(".1.3.6.1.4.1.6574.2.1.1.4");
            // No status entries means no rows; the message is logged only on the first empty poll
            // because isFirst is then cleared.
            if ( statusHash == null ||statusHash.size() == 0 ) {

                if (isFirst ) {
                    logToErrorFile("Info :", "SynNasDiskTest_cf error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration enu = statusHash.keys();

            while (enu.hasMoreElements()) {
                String OID = (String)enu.nextElement();

                String status   = (String)statusHash.get(OID);
                // A key missing from a capacity map gives null, which is added to the list as is;
                // blank values were already turned into "-" by getMeasures.
                String totalCapacity = (String)totalCapacityHash.get(OID);
                String availableCapacity = (String)availableCapacityHash.get(OID);

                ArrayList al = new ArrayList();
                // Available capacity comes first and total second; that order is the measure
                // order.
                al.add(availableCapacity);
                al.add(totalCapacity);

                System.out.println("[SynNasDiskTest_cf]MeasureList=====>"+al);

                addNewMeasure(status,al);

            }//end of key 1 while
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end computeMeasures

    /**
     * Unlike SynNasDiskTest.getMeasure, keeps every left-hand name, including ones starting with
     * ".", and stores "-" for a null or blank value. For example, a value of "  " is stored as
     * "-".
     */
    public Hashtable getMeasures(String oid) {
        boolean isOK = runSnmpCmdForOid(oid);
        Hashtable tempHash = new Hashtable();
        String status1 = "";
        String status2= "";
        try {
            if (isOK) {
                for (int ii = 0; ii < lhs.length; ii++) {

                    String key = lhs[ii];
                    String value  = rhs[ii];

                    if ( value != null &&  value.trim().length() > 0 ){
                        tempHash.put(key,value);
                    } else {
                        tempHash.put(key,"-");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempHash;

    }//end get measure



    //main method
    public static void main(String[] args) {

        // Runs one pass with the command-line arguments and an empty trace table.
        Hashtable tempHash = new Hashtable();

        SynNasDiskTest_cf obj = new SynNasDiskTest_cf(args);
        obj.computeMeasures(tempHash);
    }//end main




}//end class
