/*
 * Reports a status code and a usage number for each row of an SNMP process table, named by that
 * row's text in the first column. Three columns are walked by getMeasures and joined by row index.
 * Nothing is kept between polls except the once-only notice flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RbtSteelSysProcTest extends EgSnmpGenericTest {

    /**
     * Limits the "no process" notice to the first empty poll.
     */
    boolean isFirst = true;

    public RbtSteelSysProcTest(String args[]) {
        super(args);
	setMeasureCount(2);
	isDynamicInfoTest = true;
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable ht) {

	try {
	    Hashtable cpuUsageHash = null;		
	    Hashtable procDiscHash = null;	
	    Hashtable procUsageHash = null;
		    
	    String procStatusMeasureId = ".1.3.6.1.4.1.17163.1.1.2.5.1.2";
	    // This table holds the row names passed to addNewMeasure; procDiscHash holds the status
	    // text and procUsageHash the usage number.
	    cpuUsageHash = getMeasures(procStatusMeasureId);
	    String memUsageMeasureId = ".1.3.6.1.4.1.17163.1.1.2.5.1.3";
	    procDiscHash = getMeasures(memUsageMeasureId);
	    String corpsPerMeasureId = ".1.3.6.1.4.1.17163.1.1.2.5.1.4";
	    procUsageHash = getMeasures(corpsPerMeasureId);

	    if (cpuUsageHash == null || cpuUsageHash.size() == 0 ) {
		    
		if (isFirst) {
		    logToErrorFile("Info :","RbtSteelSysProcTest No process currently running in ",targetHost);
		    isFirst = false;
		}
		return;		// Return from here.
	    }

	    double status = -5;
	    double procUsage = -5;
	    ArrayList newValues = null;
	    String procName = null;
	    String cpuUsage = null;

	    for(Enumeration nameEnum = cpuUsageHash.keys(); nameEnum.hasMoreElements();) {
		String key1  = (String)nameEnum.nextElement();
		procName = (String)cpuUsageHash.get(key1);
		// A row absent from the status or usage table gives null here.
		cpuUsage = (String)procDiscHash.get(key1);
		String procDescUsage = ((String)procUsageHash.get(key1));
			
                // A blank status was stored as "-5" by getMeasures, so it falls through to 0. A
                // null status skips the mapping and reports -5 from getDoubleValue.
                if(cpuUsage != null && procName.trim().length() > 0) {
                    if(cpuUsage.equalsIgnoreCase("Running") )
                    	cpuUsage = "1";
                    else if(cpuUsage.equalsIgnoreCase("Unmanaged") )
                        cpuUsage = "2";
                    else if(cpuUsage.equalsIgnoreCase("Stopped") )
                        cpuUsage = "3";
                   else
			cpuUsage = "0";
                }

		status = getDoubleValue(cpuUsage);
		procUsage = -5;
		// Usage stays -5 when the row has no usage value.
		if(procDescUsage != null && procDescUsage.trim().length() > 0)
		    procUsage = getDoubleValue(procDescUsage);

		newValues = new ArrayList ();
		newValues.add(new Double (status) );
		newValues.add(new Double (procUsage) );

		System.out.println(entity+" MeasureList : "+newValues);
		addNewMeasure(procName, newValues);
		newValues = null;
		procName = null;
		cpuUsage = null;
		procDescUsage = null;
	    }
	    
        }catch(Exception e1) {
		logToErrorFile("Exception :","RbtSteelSysProcTest Exception occured in computeMeasures for ",targetHost);
       }
    }
              
   /**
    * Trims and parses str, returning -5 and logging when str is null or not numeric.
    */
   private double getDoubleValue (String str) {

	double val = -5;
	try {
	    val = Double.parseDouble(str.trim());
	}
	catch (Exception e1) {
	    logToErrorFile("Exception :","RbtSteelSysProcTest Exception occured in getDoubleValue for ",targetHost);
	    val = -5;
       }
       return val;
    }

    /**
     * Returns trimmed row index mapped to trimmed value, with blank values stored as "-5". A
     * failed walk gives an empty table, and an exception mid-loop keeps the rows read so far.
     */
    private Hashtable getMeasures(String cmd) {
		
	Hashtable ht = new Hashtable();
	String lhsVal = "";
	String rhsVal = "";
	boolean result = runSnmpCmdForOid(cmd);
	try {
	    if (result) {
		for (int i=0;i<lhs.length;i++) {
		    lhsVal =  (lhs[i]).trim();
		    if(rhs[i] != null && rhs[i].trim().length() > 0)
			rhsVal = (rhs[i]).trim();
		    else
			rhsVal = "-5";

		    // A repeated index overwrites the earlier row.
		    ht.put(lhsVal,rhsVal);
		}
	    }
	}
	catch (Exception e1) {
		logToErrorFile("Exception :","RbtSteelSysProcTest Exception occured in getMeasures for ",targetHost);
       }
		     
    return ht;
    }

    public static void main(String[] args) {

    	RbtSteelSysProcTest snmp = new RbtSteelSysProcTest(args);
	Hashtable ht = new Hashtable();
	snmp.computeMeasures(ht);

    }
}
