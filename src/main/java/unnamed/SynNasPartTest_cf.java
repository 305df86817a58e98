/*
 * Polls two columns of the standard host resources partition table over SNMP and records one
 * config row per key, labelled by the first column and carrying the second as its only value.
 * getMeasures maps each left-hand name to its value, with "-" for blanks. computeMeasures walks
 * the first map's keys and looks up the second. An empty first column ends the pass and is logged
 * only once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SynNasPartTest_cf extends EgSnmpGenericTest {

    boolean isFirst = true;
    public SynNasPartTest_cf(String [] args) {
        super(args);
        // Declares two measures, while each row adds one value beside the status argument.
        setMeasureCount(2);
        // Config-info test, so the values stay as strings rather than numbers.
        setConfigInfoTestFlag(true);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }



    @Override
    public void computeMeasures(Hashtable traceHash) {
        try {

            Hashtable statusHash = getMeasures(".1.3.6.1.2.1.25.3.7.1.2");
            Hashtable partitionStatusHash   = getMeasures(".1.3.6.1.2.1.25.3.7.1.3");

            // Only the first column decides whether rows are produced; isFirst limits the message
            // to one log per instance.
            if ( statusHash == null ||statusHash.size() == 0 ) {

                if (isFirst ) {
                    logToErrorFile("Info :", "SynNasPartTest_cf error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration enu = statusHash.keys();

            while (enu.hasMoreElements()) {
                String OID = (String)enu.nextElement();

                String status   = (String)statusHash.get(OID);
                // Null when the second column has no entry for this key; that null is added to the
                // row unchanged.
                String partitionStatus = (String)partitionStatusHash.get(OID);

                ArrayList al = new ArrayList();
                al.add(partitionStatus);

                System.out.println("[SynNasPartTest_cf]MeasureList=====>"+al);

                // The first column's value becomes the first argument, with the second column's
                // value as the single measure.
                addNewMeasure(status,al);

            }//end of key 1 while
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end computeMeasures

    /**
     * Same mapping as SynNasDiskTest_cf.getMeasures: every left-hand name is kept, and a null or
     * blank value becomes "-". A failed walk returns an empty map.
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

                    if ( value != null && value.trim().length() > 0 ){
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

        SynNasPartTest_cf obj = new SynNasPartTest_cf(args);
        obj.computeMeasures(tempHash);
    }//end main

}//end class
