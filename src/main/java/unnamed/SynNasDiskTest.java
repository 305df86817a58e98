/*
 * Polls three SNMP table columns from a NAS device (status, health status and temperature), joins
 * them by row key, and records one numeric measure row per disk. getMeasure walks a column and
 * returns its entries as a map. computeMeasures uses the status column's keys to drive the join
 * and fills in -5 where the other columns lack a value. An empty status column stops the pass and
 * is logged only the first time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class SynNasDiskTest extends EgSnmpGenericTest {

    /**
     * Cleared after the first failure is logged, so later empty polls stay silent.
     */
    boolean isFirst = true;
    public SynNasDiskTest(String [] args) {
        super(args);

        // Two measures per row, matching the health status and temperature values added below.
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }






    @Override
    public void computeMeasures(Hashtable traceHash) {
        try {

            Hashtable statusHash = getMeasure(".1.3.6.1.4.1.6574.2.1.1.2");
            Hashtable healthStatusHash   = getMeasure(".1.3.6.1.4.1.6574.2.1.1.5");
            Hashtable temperatureHash = getMeasure(".1.3.6.1.4.1.6574.2.1.1.6");

            // Only the status column decides whether there is data; empty health or temperature
            // columns still produce rows, with default values.
            if ( statusHash == null ||statusHash.size() == 0 ) {

                if (isFirst ) {
                    // Logged only once per instance, on the first empty poll.
                    logToErrorFile("Error :", "SynNasDiskTest error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }

                return;
            }

            Enumeration enu = statusHash.keys();

            while (enu.hasMoreElements()) {
                String OID = (String)enu.nextElement();

                String status   = (String)statusHash.get(OID);
                String healthStatus = (String)healthStatusHash.get(OID);
                String temperature = (String)temperatureHash.get(OID);

                // A missing or blank health or temperature value becomes -5. A non-numeric value
                // makes new Double throw, and the outer catch then ends the whole pass.
                if(healthStatus == null || healthStatus.trim().length() == 0)
                    healthStatus = "-5" ;
                if(temperature == null || temperature.trim().length() == 0)
                    temperature = "-5";

                ArrayList al = new ArrayList();
                al.add(new Double(healthStatus));
                al.add(new Double(temperature));
                // The status text is the first argument here, passed with the two numeric values
                // for that row key.
                addNewMeasure(status,al);

            }//end of key 1 while
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end computeMeasures

    /**
     * Runs the SNMP walk for one column and maps each left-hand name to its value from the
     * parallel lhs and rhs arrays filled by that call. Names starting with "." are left out. A
     * failed walk returns an empty map, never null.
     */
    public Hashtable getMeasure(String oid) {
        boolean isOK = runSnmpCmdForOid(oid);
        Hashtable tempHash = new Hashtable();
        String status1 = "";
        String status2= "";
        try {
            if (isOK) {
                for (int ii = 0; ii < lhs.length; ii++) {
                    if (!lhs[ii].startsWith("."))
                    {
                        tempHash.put(lhs[ii],rhs[ii]);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "SynNasDiskTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return tempHash;

    }//end get measure

    /**
     * Parses a number and falls back to -5 when parsing fails, the same default used for missing
     * values.
     */
    private double getDoubleValue(String val) {
        double temp = -5;
        try {
            temp = Double.parseDouble(val);
        } catch (Exception e) {
            System.out.println("Exception in getDoubleValueMethod:" + e);
            e.printStackTrace();
        }
        return temp;
    }// end getDoubleValue



}//end class
