/*
 * Collects hardware voltage readings and reports each sensor as a two-value measure: the voltage,
 * then a numeric state code, with -5 marking an unknown value. On AIX hosts that are not agentless
 * it parses the output of a local sensor command. Otherwise it walks SNMP tables through three
 * probe methods, and each fills temporary hashtables keyed by lhs entries before joining them by
 * that key and calling addNewMeasure. The isDell, isCpq and isIbm flags record which probe
 * returned data, and computeMeasures reads them to choose which probes run. runSnmpCmdForOid
 * refills lhs and rhs on each call, so every probe copies what it needs before its next query.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HwVoltageTest extends EgSnmpGenericTest{
    private static String voltValue  = ".1.3.6.1.4.1.674.10892.1.600.20.1.6";
    private static String voltName   = ".1.3.6.1.4.1.674.10892.1.600.20.1.8";
    private static String state = ".1.3.6.1.4.1.674.10892.1.600.20.1.4";
    private static String status = ".1.3.6.1.4.1.674.10892.1.600.20.1.5";
    /**
     * The whole table is walked in one query, and runDellVoltageTest splits the rows by the
     * leading "4.", "5.", "6." or "8." of each lhs entry.
     */
    private static String oid = ".1.3.6.1.4.1.674.10892.1.600.20.1";
    private boolean isDell  = false;
    private boolean isCpq = false;
    private boolean isIbm = false;

    /**
     * Each measure list built below holds exactly these two values, voltage first and state code
     * second.
     */
    private static int  numMeasures = 2;
    
    //compaq voltage test
    private static String cpqVoltOid = ".1.3.6.1.4.1.232.6.2.9.3.1.6";
    private static String cpqStatusOid = ".1.3.6.1.4.1.232.6.2.9.3.1.5";

    // IBM voltage test
    private static String ibmVoltValue = ".1.3.6.1.4.1.2.6.159.1.1.80.2.1.2";
    private static String ibmVoltStatus = ".1.3.6.1.4.1.2.6.159.1.1.80.2.1.21";
    private static String ibmVoltName = ".1.3.6.1.4.1.2.6.159.1.1.80.2.1.1";

    /**
     * Set once in the constructor; together with meAgentless it sends computeMeasures down the
     * command-line path instead of SNMP.
     */
    private boolean isAix = false;


    static public void  main(String[] argv)
    {
        // Runs a single collection pass with an empty init table, which computeMeasures does not
        // read.
        HwVoltageTest  temp = new HwVoltageTest(argv);
        temp.computeMeasures(new Hashtable());
    }

    public HwVoltageTest(String[] argv)
    {
        super(argv);
        setMeasureCount(numMeasures);
        isDynamicInfoTest = true;
        String str = System.getProperty("os.name");
        // The match is exact apart from case, so only an os.name equal to "aix" in any case sets
        // the flag.
        if ( str != null && (str.equalsIgnoreCase("aix")))
            isAix = true;
    }

    /**
     * Reads rhs[i] as a non-negative number. It returns -5 when lhs is null or empty, when the
     * text does not parse, or when it is negative: "11900" gives 11900.0, while "-1" and "n/a"
     * both give -5. Callers pass the same i they use for lhs, so lhs and rhs are read as parallel
     * arrays.
     */
    private double getValue(int i)
    {

        if ( (lhs != null) && (lhs.length != 0 ))
        {
            double retValue = -5;
            try {
                retValue = Double.parseDouble(rhs[i]);
            }
            catch ( Exception e){}
            if ( retValue < 0 )
                retValue = -5;
            return retValue;
        }
        else
            return -5;
    }

    public void runAixTest()
    {
        // The first element of the returned list is taken as the list of output lines; a null
        // result adds no measures for this pass.
        ArrayList ar = EgUtilities.createInstance().getExecOutputLines("/usr/lpp/diagnostics/bin/uesensor -a");
        if (ar == null )
            return;
        ArrayList aix1 = (ArrayList)ar.get(0);
        for ( int k = 0 ; k < aix1.size(); k++)
        {
            String  val = (String)aix1.get(k);
            if ( val == null || val.trim().length() == 0)
                continue;
            StringTokenizer st = new StringTokenizer(val);
            // Only lines with exactly five whitespace-separated tokens are parsed; other lines are
            // printed and skipped, while blank lines are skipped silently.
            if ( st.countTokens() == 5 )
            {
                String identifier = st.nextToken();
                // Rows whose first token is not "9002" are ignored; the other four tokens are read
                // as id, type, value and label, in that order.
                if ( identifier.equals("9002"))
                {
                    String envId = st.nextToken();
                    String type = st.nextToken();
                    String sval = st.nextToken();
                    String tml = st.nextToken();

                    // For example, the tokens "9002 3 10 1200 P1" give the name "P1:3", the value
                    // 1200.0 and state 2.
                    String name = tml + ":" + envId;

                    // The type token selects the state code: 11 gives 1, 9 or 10 give 2, 12 gives
                    // 3, 13 gives 4, and any other type keeps this default of 1. An unparseable
                    // value stays -5.
                    int    rkValue = 1;
                    double dval = -5;
                    try {
                        dval = Double.parseDouble(sval);
                    }
                    catch (Exception eee) {}
                    if ( type.equals("11"))
                        rkValue = 1;
                    else if ( type.equals("10"))
                        rkValue = 2;
                    else if ( type.equals("9"))
                        rkValue = 2;
                    else if ( type.equals("12"))
                        rkValue = 3;
                    else if ( type.equals("13"))
                        rkValue = 4;

                    ArrayList las = new ArrayList();
                    las.add(new Double(dval));
                    las.add(new Double(rkValue));
                    addNewMeasure(name, las);
                }
            }
            else
                System.out.println("Voltage values are not obtained properly. " + val);
        }

    }


    public void   computeMeasures(Hashtable initInfo)
    {
        // The AIX path replaces the SNMP probes entirely for this pass.
        if  ( !meAgentless && isAix )
        {
            runAixTest();
            return;
        }

        // done is false only when no flag is set, and then all three probes run in turn.
        boolean done = false;
        if ( isDell || isCpq || isIbm )
            done = true;

        // The first probe runs whenever isDell is set, whatever the other flags hold.
        if ( isDell || !done)
            runDellVoltageTest();

        // Once some flag is set, the second probe runs only when isCpq is the only flag set, and
        // the third only when isIbm is the only flag set.
        if ( (!isDell && isCpq && !isIbm) || !done)
            runCpqVoltageTest();

        if ( (!isDell && !isCpq && isIbm) || !done)
            runIbmVoltageTest();
    }

    private void runCpqVoltageTest()
    {
        System.out.println("Running compaq voltage test ");
        Hashtable tempData = new Hashtable();
        Hashtable tempCond  = new Hashtable();
        // isCpq becomes true only after the voltage query succeeds with a non-null lhs; the early
        // return below leaves it false and adds no measures.
        isCpq = false;
        if ( runSnmpCmdForOid(cpqVoltOid))  // run the voltage cpq test
        {
            if ( lhs  == null )
                return;
            isCpq = true;

            // Voltages are copied into tempData before the status query runs, because that query
            // replaces lhs and rhs.
            for (int i = 0; i < lhs.length ; i++)
            {
                double retValue = getValue(i);
                tempData.put(lhs[i], new Double(retValue));
            }
            System.out.println("Voltage test: temp1 is " + tempData);
            if ( runSnmpCmdForOid(cpqStatusOid))   //run the status test
            {
                if ( lhs != null )
                {
                    for (int i = 0; i < lhs.length ; i++)
                    {
                        double retValue = getValue(i);
                        // Status readings of 2 or less map to state 1, exactly 3 maps to 3, and
                        // anything higher maps to 4; for example, status 5 gives 4.
                        if ( retValue <= 2.0)
                            tempCond.put(lhs[i], new Double(1.0));
                        else if ( retValue == 3)
                            tempCond.put(lhs[i], new Double(3.0));    // for warning
                        else
                            tempCond.put(lhs[i], new Double(4.0));    //for critical cases - rest of it
                    }
                }
            }
            System.out.println("Voltage test: tempCond is " + tempCond);
        }
        else
            isCpq = false;

        // Only indexes from the voltage query become measures, and an index with no status entry
        // gets state -5. A failed first query leaves tempData empty, so nothing is added.
        Enumeration keys = tempData.keys();
        while (keys.hasMoreElements())
        {
            String name = (String)keys.nextElement();
            double voltage = (Double)tempData.get(name);
            double stateCode = -5;
            Double storedState = (Double)tempCond.get(name);
            if ( storedState != null  )
                stateCode = storedState.doubleValue();
            ArrayList las = new ArrayList();
            las.add(new Double(voltage));
            las.add(new Double(stateCode));
            addNewMeasure(name, las);
        }

    }

    private void runDellVoltageTest()
    {
        Hashtable tempData = new Hashtable();
        Hashtable tempData0= new Hashtable();
        Hashtable tempCond  = new Hashtable();
        Hashtable tempCond0  = new Hashtable();

        // isDell stays false unless the table walk succeeds with a non-null lhs.
        isDell = false;
        if (runSnmpCmdForOid(oid))
        {
            if ( lhs  == null )
                return;
            isDell = true;
            // done sucessfully
            for (int i = 0; i < lhs.length ; i++)
            {
                // Each lhs entry loses its two-character prefix in place, so "6.1.3" becomes the
                // key "1.3", and the four tables share one key per probe. Readings, states and
                // statuses go through getValue, while names are kept as raw rhs text.
                if  ( lhs[i].startsWith("6."))
                {
                    lhs [i] = lhs[i].substring(2);
                    double retValue = getValue(i);
                    tempData.put(lhs[i], new Double(retValue));
                }
                else if ( lhs[i].startsWith("8."))
                {
                    lhs[i] = lhs[i].substring(2);
                    tempData0.put(lhs[i], rhs[i]);
                }
                else if ( lhs[i].startsWith("4."))
                {
                    lhs[i] = lhs[i].substring(2);
                    double retValue = getValue(i);
                    tempCond.put(lhs[i],new Double(retValue));
                }
                else if ( lhs[i].startsWith("5."))
                {
                    lhs[i] = lhs[i].substring(2);
                    double retValue  = getValue(i);
                   tempCond0.put(lhs[i], new Double(retValue));
                }
            }
        }
        else
            isDell = false;

        Double reading;
        Double stateReading;
        String name;
        // now start build the measure values
        Enumeration keys = tempData0.keys();
        while (keys.hasMoreElements() )
        {
            String index = (String)keys.nextElement();
            name = (String)tempData0.get(index);
            if ( name == null )
                continue;

            reading = (Double)tempData.get(index);
            double voltage = -5;
            if ( reading != null )
                voltage = reading.doubleValue();
            // A positive reading is divided by 1000, so 12000 becomes 12.0; -5 and 0 pass through
            // unchanged.
            if (voltage > 0 )
                voltage = voltage/1000.0; // final reported volatge is in volts

            stateReading = (Double)tempCond.get(index);
            double probeState = -5;
            if ( stateReading != null )
                probeState = stateReading.doubleValue();
            // A probe with no state entry gets -5 here and is skipped as well.
            if ( probeState != 2.0 ) // only probes in state 2 are reported
                continue;

            Double statusReading = (Double)tempCond0.get(index);
            double probeStatus = -5;
            if ( statusReading != null )
                probeStatus = statusReading.doubleValue();
            ArrayList las = new ArrayList();
            las.add(new Double(voltage));
            // map the probe status to the reported state; other values stay -5
            double stateCode = -5;
            // Status 3 maps to 1; 4 or 7 map to 2; 6 or 9 map to 3; 5, 8 or 10 map to 4. For
            // example, status 8 gives state 4.
            if ( probeStatus == 3 )
                stateCode = 1 ;
            else if ( (probeStatus == 4 ) || (probeStatus == 7 ) )
                stateCode = 2 ;
            else if ( (probeStatus == 6 ) || ( probeStatus == 9 ) )
                stateCode = 3 ;
            else if ( ( probeStatus == 5 ) || ( probeStatus == 8 ) || ( probeStatus == 10 ) )
                stateCode = 4 ;
            las.add(new Double(stateCode));
            addNewMeasure(name, las);
        }
    }  //end of Dell Test

    private void runIbmVoltageTest()
    {
        Hashtable tempData = new Hashtable();
        String tempString;
        Hashtable tempData0= new Hashtable();
        Hashtable tempCond  = new Hashtable();
        // All three flags are cleared first, and isIbm ends true only if all three queries below
        // succeed.
        isDell = false;
        isCpq  = false;
        isIbm  = false;

        // Each query must succeed with a non-null lhs before the next one is sent, and any failure
        // returns without adding measures. Each result is copied into its own table keyed by lhs,
        // because the next query overwrites lhs and rhs.
        if (runSnmpCmdForOid(ibmVoltName))
        {
            if ( lhs  == null )
                return;
            isIbm = true;
             for (int i = 0; i < lhs.length ; i++)
                  tempData.put(lhs[i],  rhs[i]);
        }
        else
            isIbm = false;

        if (!isIbm)
            return;

        isIbm = false;
        if (runSnmpCmdForOid(ibmVoltValue))
        {
            if ( lhs  == null )
                return;
            isIbm = true;
             for (int i = 0; i < lhs.length ; i++)
                  tempData0.put(lhs[i],  rhs[i]);
        }
        else
            isIbm = false;

        if (!isIbm)
            return;

        isIbm = false;
        if (runSnmpCmdForOid(ibmVoltStatus))
        {
            if ( lhs  == null )
                return;
            isIbm = true;
             for (int i = 0; i < lhs.length ; i++)
                  tempCond.put(lhs[i],  rhs[i]);
        }
        else
            isIbm = false;

        if (!isIbm)
            return;
        String name;

        // The name table drives the join, and keys are matched as the raw lhs strings from each
        // query.
        Enumeration keys = tempData.keys();
        // loop through voltage sensor data
        while (keys.hasMoreElements() )
        {
            String index = (String)keys.nextElement();
            name = (String)tempData.get(index);
            if ( name == null )
                continue;

            // A missing or unparseable value is printed and leaves voltage at -1, which the
            // scaling below passes through unchanged; a positive value is divided by 1000, so 3300
            // gives 3.3.
            double voltage = -1;
            try {
                 voltage = Double.parseDouble((String) tempData0.get( index));
            }
            catch ( Exception e)
            {
                System.out.println( "fault " + e.toString());
            }

            if (voltage > 0 )
                voltage = voltage/1000.0; // final reported volatge is in volts

            tempString = (String)tempCond.get(index);
            double stateCode = -5;

            // Status text is compared without regard to case: OK or Normal give 1, Warning or Pred
            // Fail give 3, and Degraded or Error give 4. Any other text, including the literal
            // "null", stays -5.
            if ( tempString  == null || tempString.equalsIgnoreCase("null")) {
            //leave the value at -5 (Unknown)
            }
            else if ( tempString.equalsIgnoreCase("OK") ) {
                stateCode = 1;}
            else if  ( tempString.equalsIgnoreCase( "Normal" ) ) {
               stateCode = 1;}
            else if ( tempString.equalsIgnoreCase("Warning") ) {
               stateCode = 3;}
            else if ( tempString.equalsIgnoreCase("Pred Fail")) {
               stateCode = 3;}
            else if ( tempString.equalsIgnoreCase("Degraded")) {
               stateCode = 4;}
            else if ( tempString.equalsIgnoreCase("Error")) {
               stateCode = 4;}

            ArrayList las = new ArrayList();
            las.add(new Double(voltage));
            las.add(new Double(stateCode));
            addNewMeasure(name, las);
        }

    }

}
