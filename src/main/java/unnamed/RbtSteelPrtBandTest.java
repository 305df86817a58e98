/*
 * Polls a per-port SNMP table of five columns and turns its four counter columns into per-port
 * rates. getMeasures maps each column's row index to its value. The first column supplies the port
 * names, and the other four columns are joined to it by row index. Raw counters are kept in
 * prevHash between polls, so the first poll reports only -5 placeholders. A counter drop or a
 * missing value comes out as a rate of 0.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RbtSteelPrtBandTest extends EgSnmpGenericTest {

    /**
     * Makes the "no ports" notice go to the error log only once per instance.
     */
    boolean isFirst = true;
    /**
     * Raw counters from the last poll, keyed "Port:<name>", each a list of four Doubles in
     * newValues order; empty until one poll has filled measureList.
     */
    Hashtable prevHash = new Hashtable();
    private double
	BYTE_TO_MB = 1024 * 1024;

    public RbtSteelPrtBandTest(String args[]) {
        super(args);
	setMeasureCount(4);
	isDynamicInfoTest = true;
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable ht) {

	try {
	    Hashtable descHash = null; 
	    Hashtable measureList = null;

	    String measureIdName = ".1.3.6.1.4.1.17163.1.1.5.3.2.1.1.1";
	    descHash = getMeasures (measureIdName);
	    measureIdName = ".1.3.6.1.4.1.17163.1.1.5.3.2.1.1.2";
	    Hashtable ht1 = getMeasures (measureIdName);
	    measureIdName = ".1.3.6.1.4.1.17163.1.1.5.3.2.1.1.3";
	    Hashtable ht2 = getMeasures (measureIdName);
	    measureIdName = ".1.3.6.1.4.1.17163.1.1.5.3.2.1.1.4";
	    Hashtable ht3 = getMeasures (measureIdName);
	    measureIdName = ".1.3.6.1.4.1.17163.1.1.5.3.2.1.1.5";
	    Hashtable ht4 = getMeasures (measureIdName);

	    // With no port names there is nothing to join the counters to, so the poll ends unreported
	    // and prevHash keeps the last good poll.
	    if (descHash == null || descHash.size() == 0 ) {
		    
		if (isFirst) {
		    logToErrorFile("Info :","RbtSteelPrtBandTest No ports are configured for ",targetHost);
		    isFirst = false;
		}
		return;		// Return from here.
	    }

	    String portId = null;
	    String key = null;
	    String port = null;
	    String key1 = null, key2 = null, key3 = null, key4 = null;
	    String val1 = null, val2 = null, val3 = null, val4 = null;
	    double double_val1 = -5, double_val2 = -5, double_val3 = -5, double_val4 = -5; 

	    measureList = new Hashtable ();

	    // A row missing from a counter table gives a null lookup, so that value keeps its -5
	    // default.
	    for(Enumeration nameEnum = descHash.keys(); nameEnum.hasMoreElements();) {
		key  = (String)nameEnum.nextElement();
		port =  (String)descHash.get(key);

                // These are reset for each row so a value from the previous port can't carry over
                // to one whose lookup fails.
                double_val1 = -5;double_val2 = -5;double_val3 = -5;double_val4 = -5;
		key1 = key; key2 = key; key3 = key; key4 = key;  

		val1 = (String)ht1.get(key1);
		val2 = (String)ht2.get(key2);
		val3 = (String)ht3.get(key3);
		val4 = (String)ht4.get(key4);

		if(val1 != null && val1.trim().length() > 0) {
		    double_val1 = getDoubleValue(val1);
		}
		if(val2 != null && val2.trim().length() > 0) {
			double_val2 = getDoubleValue(val2);
		}
		if(val3 != null && val3.trim().length() > 0) {
			double_val3 = getDoubleValue(val3);
		}
		if(val4 != null && val4.trim().length() > 0) {
			double_val4 = getDoubleValue(val4);
		}

        	// Ports that share a name collapse into one entry here, and the last one enumerated
        	// wins.
        	portId = "Port:"+port;
		ArrayList newValues = new ArrayList ();
		newValues.add(new Double (double_val1) );
		newValues.add(new Double (double_val2) ); 
		newValues.add(new Double (double_val3) );
		newValues.add(new Double (double_val4) );

		measureList.put(portId, newValues);
		newValues = null;
	    }

	     if(measureList != null && measureList.size() > 0) {
		     for(Enumeration listEnum = measureList.keys(); listEnum.hasMoreElements();) {
			String keyName = (String)listEnum.nextElement();
			ArrayList tempList = (ArrayList)measureList.get(keyName);
			// An empty prevHash means no earlier poll, so every port gets four -5 values; a port
			// absent only from a non-empty prevHash gets no measure this poll.
			if(prevHash != null && prevHash.size() > 0) {
					
			    if(prevHash.containsKey(keyName)) {
				ArrayList oldList = (ArrayList)prevHash.get(keyName);
				double curValByteTrnx = ((Double)tempList.get(0)).doubleValue();
				double curValByteRcv = ((Double)tempList.get(1)).doubleValue();
				double curValPktTrnx = ((Double)tempList.get(2)).doubleValue();
				double curValPktRcv = ((Double)tempList.get(3)).doubleValue();

				double curValPPpByteTrnx   = ((Double)oldList.get(0)).doubleValue();
				double curValPPpByteRcv    = ((Double)oldList.get(1)).doubleValue();
				double curValPPpPktTrnx    = ((Double)oldList.get(2)).doubleValue();
				double curValPPpPktRcv     = ((Double)oldList.get(3)).doubleValue();

				// getDiffValue gives -5 for a counter that went backwards or had no usable old
				// reading, and the checks below leave its rate at 0.0.
				double diffValByteTrnx = getDiffValue(curValByteTrnx,curValPPpByteTrnx);
				double diffValByteRcv =  getDiffValue(curValByteRcv,curValPPpByteRcv);
				double diffValPktTrnx  = getDiffValue(curValPktTrnx,curValPPpPktTrnx);
				double diffValPktRcv =  getDiffValue(curValPktRcv,curValPPpPktRcv);
				double rateByteTrnx =0.0, rateByteRcv =0.0, ratePktTrnx =0.0, ratePktRcv =0.0;

				// Example: 10,485,760 bytes before and 31,457,280 now differ by 20,971,520, which
				// is 20.0 MB; with a timeSinceLastTest of 10 this gives 2.0.
				if(diffValByteTrnx >= 0) {
						rateByteTrnx =  diffValByteTrnx/ BYTE_TO_MB; 
					    if(timeSinceLastTest > 0)
						rateByteTrnx =  rateByteTrnx/timeSinceLastTest; 
				} 

				if(diffValByteRcv >= 0) {
					   rateByteRcv =  diffValByteRcv/ BYTE_TO_MB; 
					    if(timeSinceLastTest > 0)
						rateByteRcv =  rateByteRcv/timeSinceLastTest; 
				} 

				// The packet counts are not scaled, so they come out in packets.
				if(diffValPktTrnx >= 0) {
					    ratePktTrnx =  diffValPktTrnx; 
					    if(timeSinceLastTest > 0)
						ratePktTrnx =  ratePktTrnx/timeSinceLastTest; 
				} 

				if(diffValPktRcv >= 0) {
					    ratePktRcv =  diffValPktRcv; 
					    if(timeSinceLastTest > 0)
						ratePktRcv =  ratePktRcv/timeSinceLastTest; 
				} 
				// The order is bytes sent, bytes received, packets sent, packets received,
				// matching the second to fifth OIDs.
				ArrayList valList = new ArrayList ();
				valList.add(new Double (rateByteTrnx) );
				valList.add(new Double (rateByteRcv) );
				valList.add(new Double (ratePktTrnx) );
				valList.add(new Double (ratePktRcv) );
				System.out.println(entity+" MeasureList : "+valList);
				addNewMeasure(keyName, valList);
			    } 
			}
			else {
			    	ArrayList valList = new ArrayList ();
				    for (int i=0;i<4;i++) {
					valList.add(new Double (-5));
				    }
				    addNewMeasure(keyName, valList);
			}  
		     }

			// The baseline is replaced only after the rates are computed, so the next poll
			// differences against this one.
			prevHash = (Hashtable)measureList.clone();
	    }
        }catch(Exception e1) { }
    }
              
    /**
     * Returns -5 for null, blank or unparseable input, and logs the failure when parsing fails.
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
		logToErrorFile("Exception","RbtSteelPrtBandTest Exception occured in Double value conversion for targetHost :",targetHost);
		e1.printStackTrace();	
	}

	return val;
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
		// A repeated index overwrites the earlier value.
		for (int i=0;i<lhs.length;i++) {
		    lhsVal =  (lhs[i]).trim();
		    if(rhs[i] != null && rhs[i].trim().length() > 0) {
			rhsVal = (rhs[i]).trim();
		    }
		    else
			rhsVal = "-5";
		    ht.put(lhsVal,rhsVal);
		}
	     }
	}
	catch (Exception e1) {
		logToErrorFile("Exception ","RbtSteelPrtBandTest Exception occured in getMeasures for ",targetHost);
       }
		     
       return ht;
    }

    /**
     * Example: 500 then 200 gives -5, as after a counter reset; -5 is also returned when oldValue
     * is negative.
     */
    private double getDiffValue (double currentVal, double oldValue) {

	double finalVal = -5;
	try {
	     if(oldValue >= 0 && currentVal >= oldValue)
		finalVal = currentVal - oldValue;
	     else
		finalVal = -5;

	}catch(Exception e){
	    finalVal = -5;
	    e.printStackTrace();
	}

	return finalVal;
    }

    public void main(String[] args) {
	RbtSteelPrtBandTest snmp = new RbtSteelPrtBandTest(args);
	Hashtable ht = new Hashtable();
	snmp.computeMeasures(ht);
    }
}
