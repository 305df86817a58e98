/*
 * Reads total and free real memory, both in KB, from two SNMP OIDs and converts them to MB. It
 * then derives used memory and the used percentage and adds all four values as one measure in that
 * order. getMeasure runs one SNMP query per OID through runSnmpCmdForOid and parses the returned
 * value, falling back to 0.0.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

class NexentaMemTest extends EgSnmpGenericTest {

    /**
     * Must equal the number of values added in computeMeasures, and their order must match the
     * measure definitions.
     */
    private static final int NEXENTA_MEM_MEASURE_COUNT = 4; //TotalMemory,Freememory,UsedMemory and Used Percent

    public NexentaMemTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;
        setMeasureCount(NEXENTA_MEM_MEASURE_COUNT);
        // The SNMP port, version and community come from the test parameters.
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");

    }


    public void computeMeasures(Hashtable previousValues) {

        double totalMemory = 0;
        double freeMemory = 0;
        double usedMemory = 0; // MB
        double usedPercent = 0;
        double tempTotalMemory = 0;

        //Step 1. Get the Total Real Memory. SNMP OID -- .1.3.6.1.4.1.2021.4.5.0
        tempTotalMemory = getMeasure(".1.3.6.1.4.1.2021.4.5.0"); // In KB
        //Step 2. Get the Free Memory.  SNMP OID -- .1.3.6.1.4.1.2021.4.6.0
        freeMemory = getMeasure(".1.3.6.1.4.1.2021.4.6.0");      //In KB

        // Converts KB to MB, so 8388608 KB gives 8192 MB.
        totalMemory = (tempTotalMemory) / 1024;   //(tempTotalMemory*1024)/(1024*1024)
        freeMemory = freeMemory / 1024;
        // For example, 8192 MB total and 2048 MB free give 6144 MB used and 75.0 percent.
        usedMemory = totalMemory - freeMemory;

        // If the total query fails, the total is 0 and this division by zero yields a non-finite
        // value.
        usedPercent = roundDouble((usedMemory / totalMemory) * 100);

        //Debugging info----------------------------------------

        if (debug) {
            System.out.println(entity + " : " + reportingName + ":  totalMemory==========>" + totalMemory);
            System.out.println(entity + " : " + reportingName + ":  freeMemory==========>" + freeMemory);
            System.out.println(entity + " : " + reportingName + ":  usedMemory==========>" + usedMemory);
            System.out.println(entity + " : " + reportingName + ":  usedPercent==========>" + usedPercent);

        }


        //Prepare the ArrayList to receive the measure
        ArrayList measure = new ArrayList();

        measure.add(new Double(totalMemory));   //Add Total Memory
        measure.add(new Double(freeMemory));    //Free memory
        measure.add(new Double(usedMemory));    //Used Memory
        measure.add(new Double(usedPercent));    //Used Percentage

        if (debug) {
            System.out.println(entity + " : " + reportingName + ":  measure===>" + measure);
        }

        //Adding this measure to the core
        addNewMeasure(measure);

    }


    //Common method which should get the SNMPMeasures 
    public double getMeasure(String OID) {
        boolean flag = true;
        String OidValue = "";
        double doubleOidValue = 0.0;
        flag = runSnmpCmdForOid(OID);
        if (debug) {
            System.out.println(entity + " : " + reportingName + " :  OID  ===>" + OID);
        }

        // A failed query returns 0.0. Otherwise each returned value is parsed in turn, so the last
        // one wins and a non-numeric value gives 0.0.
        if (flag) {
            for (int i = 0; i < lhs.length; i++) {
                OidValue = rhs[i];

                try {
                    doubleOidValue = Double.parseDouble(OidValue);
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


    //Function to round the double value to 2 decimal places...

    private double roundDouble(double currentVal) {
        double d = 0.0;
        // ".##" keeps at most two decimals with DecimalFormat's default half-even rounding, so
        // 75.456 gives "75.46" and 0.5 gives ".5", which is then parsed back.
        DecimalFormat format = new DecimalFormat(".##");
        String s = format.format(currentVal);
        d = EgLangInfo.getDoubleValue(s);
        return d;

    }


    /**
     * Runs a single collection with a fixed argument set.
     */
    public static void main(String[] args) {
        String[] argsArr = {"-host", "192.168.9.132", "-port", "NULL", "-snmpPort",
                "161", "-snmpversion", "v1", "-snmpCommunity", "public"};

        NexentaMemTest nse = new NexentaMemTest(argsArr);
        Hashtable ht = new Hashtable();
        nse.computeMeasures(ht);
    }


}
