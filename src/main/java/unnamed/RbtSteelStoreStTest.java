/*
 * Polls three SNMP scalars and reports hits and misses as rates per unit of timeSinceLastTest,
 * with the spool value as read. Each poll's raw readings are kept in prevList and differenced on
 * the next poll, so the first poll reports only -5 placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelStoreStTest extends EgSnmpGenericTest {

    /**
     * Raw hits, misses and spool values from the last poll, in that order; empty until one poll
     * has run.
     */
    ArrayList prevList = new ArrayList ();

    public RbtSteelStoreStTest(String args[]) {
        super(args);
	isNewDynamicInfoTest = true;
	setMeasureCount(3);
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable ht) {

	try {
	    String measureIdName = ".1.3.6.1.4.1.17163.1.1.5.4.1";	
	    double hitsCnt = getMeasures (measureIdName);
	    measureIdName = ".1.3.6.1.4.1.17163.1.1.5.4.2"; 
	    double missCnt = getMeasures (measureIdName);
	    measureIdName = ".1.3.6.1.4.1.17163.1.1.5.4.3"; 
	    double spoolCnt = getMeasures (measureIdName);
	    ArrayList listVal = new ArrayList ();
	    listVal.add(new Double (hitsCnt) );
	    listVal.add(new Double (missCnt) );
	    listVal.add(new Double (spoolCnt) );
	    // Example: hits going from 1,000 to 1,600 with a timeSinceLastTest of 60 gives 10.0. A
	    // counter that dropped, or an earlier -5 reading, gives a difference of -5 and so a rate
	    // of 0.
	    if(prevList != null && prevList.size() > 0) {
		   double newHitsCnt = ((Double)(listVal.get(0))).doubleValue();
		   double newMissCnt = ((Double)(listVal.get(1))).doubleValue();
		   double newSpoolCnt = ((Double)(listVal.get(2))).doubleValue();

		   double oldHitsCnt = ((Double)(prevList.get(0))).doubleValue();
		   double oldMissCnt = ((Double)(prevList.get(1))).doubleValue();

		   double hitsDiffVal =getDiffValue(newHitsCnt,oldHitsCnt);
		   double missDiffVal =getDiffValue(newMissCnt,oldMissCnt);
		   double hitsVal = 0, missVal = 0;

		   if(hitsDiffVal > 0 && timeSinceLastTest > 0)
		     hitsVal = hitsDiffVal/timeSinceLastTest;
		   if(missDiffVal > 0 && timeSinceLastTest > 0)
		     missVal = missDiffVal/timeSinceLastTest;

		   ArrayList valList = new ArrayList ();
		   valList.add(new Double (hitsVal) );
		   valList.add(new Double (missVal) );
		   // The spool value is passed on as read; only hits and misses are differenced.
		   valList.add(new Double (newSpoolCnt) );
		   System.out.println(entity+" MeasureList : "+valList);
		   addNewMeasure(valList);
	    }
	    else {
		    ArrayList tempList = new ArrayList ();
		    for (int i=0;i<4;i++) {
			tempList.add(new Double (-5));
		    }
		    addNewMeasure(tempList);
	    }

	    // This is set after both branches, including the first poll, so the next call has a
	    // baseline. An exception before this line keeps the old baseline.
	    prevList = (ArrayList)listVal.clone();
        }catch(Exception e1) {
	     logToErrorFile("Exception :", "RbtSteelStoreStTest Exception occured in computeMeasures method for ", targetHost);
	}
    }

   /**
    * Example: a of 40 and b of 100 gives -5, as does any negative b.
    */
   private double getDiffValue (double a, double b) {

	double diffValue;
	try {
	     if(b >= 0 && a >= b)
		diffValue = a - b;
	     else
		diffValue = -5;

	}catch(Exception e){
	    diffValue = -5;
	    e.printStackTrace();
	}
	return diffValue;
    }
    
   /**
    * Walks one OID and returns the value of the last row read. It returns -5 if the walk fails or
    * yields no rows, if the last value is blank, or if a value won't parse, which is also logged.
    */
   private double getMeasures(String cmd) {

	double val = -5;       
	try {
	    boolean result = runSnmpCmdForOid(cmd);
	    if (result) {	
		for (int i=0;i<lhs.length;i++) {
		    String valueStr =  rhs[i];
                    if(valueStr != null && valueStr.trim().length() > 0)
			val = Double.parseDouble(valueStr.trim());
		    else
			val = -5; 
		}
	    }
	}catch (Exception e) {
	    logToErrorFile("Exception :", "RbtSteelStoreStTest Exception occured in getMeasures method for ", targetHost);
	    val = -5;
      }	     
    return val;
    }

    public static void main(String[] args) {

	RbtSteelStoreStTest snmp = new RbtSteelStoreStTest(args);
	Hashtable ht = new Hashtable();
	snmp.computeMeasures(ht);

    }
}
