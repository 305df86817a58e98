/*
 * Reports one size per row of an SNMP port table, scaled by 1024^3 and named by the port text from
 * the first OID. The two columns are walked by getMeasures and joined by row index. No values are
 * carried between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RbtSteelTopPortTest extends EgSnmpGenericTest {

    /**
     * Limits the empty-table notice to the first empty poll.
     */
    boolean isFirst = true;

    public RbtSteelTopPortTest(String args[]) {

        super(args);
		setMeasureCount(1);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable ht) {

		try {
		Hashtable portHash = null; 
		String portId = ".1.3.6.1.4.1.17163.1.1.5.5.4.1.2";
		portHash = getMeasures (portId);

		String measureIdName = ".1.3.6.1.4.1.17163.1.1.5.5.4.1.3";
		Hashtable ht1 = getMeasures (measureIdName);

		if (portHash == null || portHash.size() == 0 ) {
			if (isFirst) {
		    		logToErrorFile("Info ","RbtSteelTopPortTest No TopTalkers list available for ",targetHost);
		    		isFirst = false;
			}
			return;		// Return from here.
		}

		String port = null;
		String key1 = null;
		String avail = null;
		double double_val = 0;

	    	for(Enumeration nameEnum = portHash.keys(); nameEnum.hasMoreElements();) {
		    String keyName  = (String)nameEnum.nextElement();
                    port =  (String)portHash.get(keyName);

		    key1 = keyName; 
		    avail = (String)ht1.get(key1);
		    // A row with no value reports 0, but a value stored as "-5" by getMeasures, or one
		    // that won't parse, stays -5.
		    double_val = 0;
		    if(avail != null && avail.trim().length() > 0) {
			double_val = getDoubleValue(avail);
		    }

		    // Only non-negative values are scaled; for example 536,870,912 divided by
		    // 1,073,741,824 gives 0.5.
		    if(double_val >= 0)
		    	double_val = double_val/(1024*1024*1024);

		    ArrayList valList = new ArrayList ();
		    valList.add(new Double (double_val) );
		    System.out.println(entity+" MeasureList == >"+valList);
		    // Rows that share a port text are each reported under that same name.
		    addNewMeasure(port, valList);
	    }
        }catch(Exception e1) {
	    logToErrorFile("Exception ","RbtSteelTopPortTest Exception occured in computeMeasures for ",targetHost);
	}
    }
              
    /**
     * Returns trimmed row index mapped to trimmed value, with blank values stored as "-5". A
     * failed walk gives an empty table, and an exception mid-loop logs and keeps the rows read so
     * far.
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
			logToErrorFile("Exception ","RbtSteelTopPortTest Exception occured in getMeasures for ",targetHost);
	       }
		     
		 return ht;
    }

   /**
    * Returns -5 for null, blank or unparseable input, and logs a parse failure with a stack trace.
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
			logToErrorFile("Exception","RbtSteelTopPortTest Exception occured in Double value conversion for targetHost :",targetHost);
			e1.printStackTrace();
		}

		return val;
    }

    public static void main(String[] args) {

		RbtSteelTopPortTest snmp = new RbtSteelTopPortTest(args);
		Hashtable ht = new Hashtable();
		snmp.computeMeasures(ht);

    }
}
