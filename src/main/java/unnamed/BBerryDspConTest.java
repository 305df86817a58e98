/*
 * Polls connection state, average response time and error counts over SNMP and reports them for
 * each connection. computeMeasures reads two label columns and three value columns through
 * getMeasure, joins them on the SNMP index and keys each row by both labels joined with an
 * underscore. State and response time come from the current poll. Errors are compared with the row
 * stored in prevhash by the previous call on the same instance, so the first call, including the
 * one from main, reports -5 for every measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerryDspConTest extends EgSnmpGenericTest{
	 /**
	  * The last non-empty poll, keyed by the joined label key. Each list holds state, the scaled
	  * response time and the error count.
	  */
	 private Hashtable prevhash = new Hashtable();	
	public BBerryDspConTest(String[] args) {
	        super(args);
	        isNewDynamicInfoTest=true;
	        snmpPortNo=getValueForParam("snmpPort");
	        snmpVersion=getValueForParam("snmpVersion");
	        community=getValueForParam("snmpCommunity");
                String param = getValueForParam("debug");
	        // debug becomes true only for "true" or "yes" in any letter case. Any other non-null
	        // value leaves the inherited debug value unchanged.
	        if(param==null){
	            debug=false;
	            
	        }
	        if (param!=null && 
	            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
	            	debug=true;
	        }
	        // Three measures per row, matching the three Doubles in each list.
	        this.setMeasureCount(3);
	 }

	 public void computeMeasures(Hashtable dataFromOtherTests) {
		 
	 Hashtable index = new Hashtable();
	 Hashtable hash0 = new Hashtable();
	 Hashtable stateTable = new Hashtable();
	 Hashtable responseTimeTable = new Hashtable();
	 Hashtable errorTable = new Hashtable();
	 // index and hash0 supply the two label columns. All five tables share the SNMP row index as
	 // their key.
	 index=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.5.1.6");
	 hash0=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.5.1.4");
	 stateTable=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.15.1.2");
	 responseTimeTable=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.15.1.14");
	 errorTable=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.15.1.16"); 

         Hashtable newhash = new Hashtable();
	 if(debug){
	 	System.out.println("[BBerryDspConTest] Connection State==>"+stateTable);
	 	System.out.println("[BBerryDspConTest] Avg Response Time ===>"+responseTimeTable);
	 	System.out.println("[BBerryDspConTest] Number of Errors ===>"+errorTable);
	 }

	 String instance="";
	 String rowKey=""; 
	 String key="";
	 String responseTimeText="";	
	 String errorCount="";	
	 String state="";	
	 String val4="";	
	 String val5="";	
	 String val6="";	
	 double responseTime=-5.0;
	 	 
	 // Only indexes present in the index table produce rows.
	 Enumeration e = index.keys();
	 	while (e.hasMoreElements()){
			instance = (String)e.nextElement();
			System.out.println(" Key value in BBerryDspConTest : "+instance);
			val5=(String)index.get(instance);
			val4=(String)hash0.get(instance);
			 // The key is the index value, an underscore, then the hash0 value, so "A" and "B"
			 // give "A_B". If hash0 has no entry, string concatenation puts the text "null" in the
			 // second part.
			 rowKey = val5+"_"+val4;
			state=(String)stateTable.get(instance);	
			responseTimeText=(String)responseTimeTable.get(instance);	
			errorCount=(String)errorTable.get(instance);	
	 		// Missing, empty or "NULL" readings become the -5 sentinel before new Double parses
	 		// them.
	 		if(state == null || state.length() == 0 || state.equalsIgnoreCase("NULL"))
                         	state = "-5";
	 		if(responseTimeText == null || responseTimeText.length() == 0 || responseTimeText.equalsIgnoreCase("NULL"))
                         	responseTimeText = "-5";
				 // This check always passes after the default above, so responseTime is reassigned
				 // for every row and does not carry over from the previous row. The raw value is
				 // divided by 1000, so 2500 gives 2.5.
				 if(responseTimeText != null && responseTimeText.length() > 0)
					responseTime = Double.parseDouble(responseTimeText)/1000;
	 		if(errorCount == null || errorCount.length() == 0 || errorCount.equalsIgnoreCase("NULL"))
                         	errorCount = "-5";
			ArrayList list = new ArrayList();
			list.add(new Double(state));	  	
			list.add(new Double(responseTime));	  	
			list.add(new Double(errorCount));	  	
			// Rows with the same joined key overwrite each other, and the one enumerated later
			// wins.
			newhash.put(rowKey,list);
	 		if(debug){
			 System.out.println("[BBerryDspConTest][info]==>"+rowKey+" value====>"+list);	  
			}
		}
	
		// A poll with no rows reports nothing and leaves prevhash unchanged.
		if(newhash != null && newhash.size() > 0){
		Enumeration q = newhash.keys();
	 	while (q.hasMoreElements()){
			key = (String)q.nextElement();		
		        // While prevhash is empty, every key takes the else branch and gets three -5
		        // values.
		        if(prevhash != null && prevhash.size() > 0){

			ArrayList currRow = (ArrayList)newhash.get(key);	  	
			ArrayList prevRow = (ArrayList)prevhash.get(key);	  	
			 // A key missing from prevhash is reported nothing this poll and joins the next one.
			 if (prevRow!=null && currRow!=null){
				ArrayList value = new ArrayList();
				double errorDelta=-5.0;
				double curState=(Double)(currRow.get(0));
				double curResponseTime=(Double)(currRow.get(1));
				double curErrors=(Double)(currRow.get(2));	
				double prevErrors=(Double)(prevRow.get(2));
				// For example, 4 errors now and 1 before gives 3. A -5 on either side leaves the
				// delta at -5, and a counter that drops gives a negative value.
				if(curErrors >=0.0 && prevErrors >=0.0){
			        	errorDelta= curErrors - prevErrors;
				}
				// State and response time are passed through from the current poll.
				value.add(new Double(curState));
				value.add(new Double(curResponseTime));
				value.add(new Double(errorDelta));
	 			if(debug){
					System.out.println("[BBerryDspConTest]cur State of Connection ===>"+curState);
					System.out.println("[BBerryDspConTest]Cur Avg Res Time        ===>"+curResponseTime);
					System.out.println("[BBerryDspConTest]dif NumofErrors         ===>"+errorDelta);
	 			}
				System.out.println("[BBerryDspConTest][In IF block info]===>"+key+"     [value]====>"+value);
				this.addNewMeasure(key, value);
				}
			}
			else
			{
				ArrayList value = new ArrayList();
				value.add(new Double(-5));
				value.add(new Double(-5));
				value.add(new Double(-5));
				if(debug)
				System.out.println("[BBerryDspConTest else]info===>"+key+"     value====>"+value);
					this.addNewMeasure(key, value);
		    }
		}
		// The snapshot is stored after reporting, so the next call's deltas compare against this
		// poll.
		prevhash = (Hashtable)newhash.clone();
	}
	}


	/**
	 * Runs one SNMP walk and maps lhs[i] to rhs[i]. When runSnmpCmdForOid returns false, the table
	 * is empty, so any column that depends on it falls back to -5 or produces no rows.
	 */
	public Hashtable getMeasure(String oid)
                 {
                 boolean res = runSnmpCmdForOid(oid);
                 String param1="";
                 String param2="";
                 Hashtable hash = new Hashtable();
                 if(res)        {
                          for (int i=0; i<lhs.length; i++){
                               hash.put(lhs[i],rhs[i]);
                          }
                  }
                 return hash;
                 }


	    /**
	     * Makes a single call, so every row is reported with the first-poll -5 values.
	     */
	    public static void main(String[] args) {
			BBerryDspConTest test =new BBerryDspConTest(args);
			test.computeMeasures(new Hashtable());
	    }
}
