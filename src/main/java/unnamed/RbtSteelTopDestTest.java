/*
 * Reports one size per row of an SNMP table, named by that row's text from the first OID and
 * scaled from the second by 1024^3. The two columns are joined by row index. Nothing is kept
 * between polls except the once-only notice flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RbtSteelTopDestTest extends EgSnmpGenericTest {

    /**
     * Limits the empty-table notice to the first empty poll.
     */
    boolean isFirst = true;
    
    public RbtSteelTopDestTest(String args[]) {
        super(args);

	isDynamicInfoTest = true;
	setMeasureCount(1);
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable ht) {

	try {
	    Hashtable ipHash = null; 
	    String ipId = ".1.3.6.1.4.1.17163.1.1.5.5.3.1.2"; 
	    ipHash = getMeasures (ipId);
	    String measureIdName = ".1.3.6.1.4.1.17163.1.1.5.5.3.1.3";
	    Hashtable ht1 = getMeasures (measureIdName);
	    if (ipHash == null || ipHash.size() == 0 ) {
		    
		if (isFirst) {
		    logToErrorFile("Info ","RbtSteelTopDestTest No TopTalkers list available for ",targetHost);
		    isFirst = false;
		}
		return;		// Return from here.
	    }

	    String ipStr = null;
	    String key1 = null;
	    String avail = null;
	    double double_val = 0;

	    for(Enumeration nameEnum = ipHash.keys(); nameEnum.hasMoreElements();) {
		String keyName  = (String)nameEnum.nextElement();
		ipStr =  (String)ipHash.get(keyName);

		key1 = keyName; 
		avail = (String)ht1.get(key1);
		// A row with no value reports 0, while a value stored as "-5" by getMeasures, or one that
		// won't parse, stays -5.
		double_val = 0;
		if(avail != null && avail.trim().length() > 0) {
		    double_val = getDoubleValue(avail);
		}

		// 1024*1024*1024 is 1,073,741,824 and fits in an int; for example 2,147,483,648 becomes
		// 2.0.
		if(double_val >= 0)
		    double_val = double_val/(1024*1024*1024);

		ArrayList valList = new ArrayList ();
		valList.add(new Double (double_val) );
		System.out.println(entity+" MeasureList == >"+valList);
		addNewMeasure(ipStr, valList);
	    }
        }catch(Exception e1) {
	    logToErrorFile("Exception ","RbtSteelTopDestTest Exception occured in computeMeasures for ",targetHost);
	}
    }
              
    /**
     * Returns trimmed row index mapped to trimmed value, with blank values stored as "-5". A
     * failed walk gives an empty table.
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

			ht.put(lhsVal,rhsVal);
		}
	     }
	}
	catch (Exception e1) {
		logToErrorFile("Exception ","RbtSteelTopDestTest Exception occured in getMeasures for ",targetHost);
       }
		     
       return ht;
    }

    /**
     * Returns -5 for null, blank or unparseable input and logs a parse failure.
     */
    private double getDoubleValue (String str) {

	double val = -5;
	try {
	    if(str != null && str.trim().length() > 0) {
		val = Double.parseDouble(str);
	    }
	    else {
		val = -5;
	    }
	}catch (Exception e1) {
		val = -5;
		logToErrorFile("Exception","RbtSteelTopDestTest Exception occured in Double value conversion for targetHost :",targetHost);
		e1.printStackTrace();
	}

	return val;
    }

    public static void main(String[] args) {
	RbtSteelTopDestTest snmp = new RbtSteelTopDestTest(args);
	Hashtable ht = new Hashtable();
	snmp.computeMeasures(ht);
    }
}
