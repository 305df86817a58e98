/*
 * Polls four columns of an SNMP sensor table and reports one measure row for each sensor.
 * computeMeasures fetches each column through getMeasures, which runs runSnmpCmdForOid and maps
 * each instance suffix in the inherited lhs array to its trimmed rhs value. The sensor-number
 * column drives the loop, and status, value and voltage are looked up under the same instance key.
 * A reading that is missing or cannot be parsed becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*******************************************************
 Test Name: UEBVoltStatusTest
 Parameters Needed: snmpPort, snmpVersion, snmpCommunity
 *********************************************************/
public class UEBVoltStatusTest extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty poll, so the "no probes" message is logged once per instance.
     */
    boolean isFirst = true;

    public  UEBVoltStatusTest(String[] args) {
        super(args);
        isNewDynamicInfoTest=true;
        // The three values go in the order value, status, voltage, matching how computeMeasures
        // fills each row.
        setMeasureCount(3);  //value+status+voltage

        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }


    //  Sensor Number       : .1.3.6.1.4.1.21865.1.4.30.2.1.3
    //  Sensor Status       : .1.3.6.1.4.1.21865.1.4.30.2.1.4
    //  Sensor Value        : .1.3.6.1.4.1.21865.1.4.30.2.1.5
    //  Sensor Voltage      : .1.3.6.1.4.1.21865.1.4.30.2.1.6
    @Override
    public void computeMeasures(Hashtable input) {

        try {
            // Each call runs its own SNMP walk, and the tables share instance keys, so one key
            // reads one sensor's columns.
            Hashtable vNumbers = getMeasures(".1.3.6.1.4.1.21865.1.4.30.2.1.3");
            Hashtable vStatus = getMeasures(".1.3.6.1.4.1.21865.1.4.30.2.1.4");
            Hashtable vValue = getMeasures(".1.3.6.1.4.1.21865.1.4.30.2.1.5");
            Hashtable vVoltage = getMeasures(".1.3.6.1.4.1.21865.1.4.30.2.1.6");

            if(vNumbers ==null || vNumbers.size() ==0) {
                if (isFirst) {
                    logToErrorFile("Info", "UEBVoltStatusTest No Temperature probes are available for the targetHost", targetHost);
                    isFirst = false;
                }
                return;
            }
            // Hashtable key order is unspecified, so rows are added in no fixed order.
            Enumeration en = vNumbers.keys();
            while (en.hasMoreElements()) {

                double ststus = -5;
                double value = -5;
                double capacity = -5;
                String id = (String) en.nextElement();
                // The sensor number's value, not the instance key, names the row; a blank number
                // arrives as the "-5" placeholder.
                String ind = (String) vNumbers.get(id);
                String sts = (String) vStatus.get(id);
                String val = (String) vValue.get(id);
                String cap = (String) vVoltage.get(id);

                {
                    // The checks run in order on substrings, so text holding both "Init" and "OK"
                    // maps to 1; a null or "-5" status leaves -5.
                    if (sts != null)
                    {
                        // map the status text to a numeric value
                        if (sts.indexOf("Init") > -1)
                            ststus= 1;
                        else if (sts.indexOf("Unknown") > -1)
                            ststus= 0;
                        else if (sts.indexOf("OK") > -1)
                            ststus= 2;
                        else if (sts.indexOf("Degraded") > -1)
                            ststus = 3;
                        else if (sts.indexOf("Error") > -1)
                            ststus = 4;
                        else
                            ststus = -5;
                    }
                }
                // A blank value arrives as "-5" from getMeasures and parses to -5.0.
                value = getDoubleVal(val);
                // Only the leading number is kept; for example "48.2 V" gives 48.2.
                capacity = getVoltage(cap);
                ArrayList usageArry = new ArrayList();
                usageArry.add(new Double(value));
                usageArry.add(new Double(ststus));
                usageArry.add(new Double(capacity));

                System.out.println(entity + " MeasureList == >" + usageArry);
                addNewMeasure(ind, usageArry);
            }

        }catch(Exception e)
        {
            logToErrorFile("Error", "UEBVoltStatusTest error occured in getMeasure for targetHost", targetHost);
            e.printStackTrace();
        }

    }//end of ComputeMeasures

    /**
     * A null input returns -5; a parse failure is logged, and rVal keeps -5.
     */
    private double getDoubleVal(String strVal) {
        double rVal =-5;
        try {
            if(strVal!=null)
                rVal = Double.parseDouble(strVal);
            else
                rVal =-5;
        }catch(Exception e)
        {
            logToErrorFile("Error", "UEBVoltStatusTest error occured in getMeasure for targetHost", targetHost);
            e.printStackTrace();
        }
        return rVal;
    }//end of getDoubleVal

    // the voltage is the first token of the value
    private double getVoltage(String strVal) {
        // Returns -5 for null, blank or whitespace-only text, since the loop then sees no token.
        double rVal =-5;
        try {
            if(strVal!=null)
            {
                int count=1;
                StringTokenizer stk = new StringTokenizer(strVal);
                while (stk.hasMoreTokens()) {
                    String tkn =stk.nextToken();
                    // Only the first whitespace-separated token is parsed; a non-numeric first
                    // token throws, is logged, and leaves -5.
                    if(count==1)
                    {
                        rVal= Double.parseDouble(tkn);
                    }
                    count++;
                }

            }
            else
                rVal =-5;
        }catch(Exception e)
        {
            logToErrorFile("Error", "UEBVoltStatusTest error occured in getMeasure for targetHost", targetHost);
            e.printStackTrace();
        }
        return rVal;
    }//end of getVoltage


    /**
     * Returns an empty table when the SNMP call fails, which computeMeasures treats as no sensors.
     */
    private Hashtable getMeasures(String oid) {
        boolean snmpCallStatus = runSnmpCmdForOid(oid);
        Hashtable fullset = new Hashtable();
        String objId = "";
        String instId = "";
        try {
            if (snmpCallStatus) {

                for (int i = 0; i < lhs.length; i++) {
                    String temp = lhs[i].trim();
                    String val = "";
                    if (rhs[i] != null && rhs[i].trim().length() > 0)
                        val = rhs[i].trim();
                    else
                        val = "-5";

                    // A repeated instance key keeps the last value read.
                    fullset.put(temp, val);
                }
            }
        }catch(Exception e)
        {
            logToErrorFile("Error","UEBVoltStatusTest Error occured in getMeasures",targetHost);
            e.printStackTrace();
        }

    return fullset;
    }


    /**
     * Runs a single poll with parameters from the command line and an empty input table.
     */
    public static void main(String[] args) {
        UEBVoltStatusTest ubt = new UEBVoltStatusTest(args);
        Hashtable ht= new Hashtable();
        ubt.computeMeasures(ht);
    }
}
