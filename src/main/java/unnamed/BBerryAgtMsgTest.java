/*
 * Polls an agent-name column and three per-agent message counters over SNMP, then reports failed,
 * pending and expired figures for each agent name. computeMeasures fetches each column through
 * getMeasure, joins the columns on their shared SNMP index and keys each joined row by agent name.
 * Failed and expired are compared with the row kept in prevhash by the previous call on the same
 * instance. Because of that, the first call reports -5 for every measure, and main makes only that
 * one call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BBerryAgtMsgTest extends EgSnmpGenericTest {
	 /**
	  * Rows from the last poll that returned data, keyed by agent name. Each value is a list of
	  * three Doubles in the order failed, pending, expired.
	  */
	 private Hashtable prevhash = new Hashtable();	
	public BBerryAgtMsgTest(String[] args) {
	        super(args);
	        isNewDynamicInfoTest=true;
	        snmpPortNo=getValueForParam("snmpPort");
	        snmpVersion=getValueForParam("snmpVersion");
	        community=getValueForParam("snmpCommunity");
                String param = getValueForParam("debug");
	        // debug becomes true only for "true" or "yes" in any letter case. Any other non-null
	        // value leaves the inherited debug value as it was.
	        if(param==null){
	            debug=false;
	            
	        }
	        if (param!=null && 
	            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
	            	debug=true;
	        }
	        // Three measures per row, matching the three Doubles added to each list below.
	        this.setMeasureCount(3);
	 }

	 public void computeMeasures(Hashtable dataFromOtherTests) {
		 
	 Hashtable index = new Hashtable();
	 Hashtable failedTable = new Hashtable();
	 Hashtable pendingTable = new Hashtable();
	 Hashtable expiredTable = new Hashtable();
	 // All four tables are keyed by the same SNMP row index. A walk that fails gives an empty
	 // table.
	 index=getMeasure(".1.3.6.1.4.1.3530.6.7.10.10.10.1.4");
	 failedTable=getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.10.1.10");
	 pendingTable=getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.10.1.16");
	 expiredTable=getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.10.1.18"); 

         Hashtable newhash = new Hashtable();
	 if(debug){
	 	System.out.println("[BBerryAgtMsgTest] index===>"+index);
	 	System.out.println("[BBerryAgtMsgTest] Msgs_Failed ==>"+failedTable);
	 	System.out.println("[BBerryAgtMsgTest] Msgs_Pending ===>"+pendingTable);
	 	System.out.println("[BBerryAgtMsgTest] Msgs_Expired ===>"+expiredTable);
	 }

	 String info=""; 
	 String failed="";	
	 String pending="";	
	 String expired="";	
	 String agentName="";	
	 	 
	 // Only indexes in the name table produce rows. A counter row with no name entry is ignored.
	 Enumeration e = index.keys();
	 	while (e.hasMoreElements()){
			info = (String)e.nextElement();
			agentName=(String)index.get(info);
			failed=(String)failedTable.get(info);	
			pending=(String)pendingTable.get(info);	
			expired=(String)expiredTable.get(info);	
	 		// Missing, empty or "NULL" readings become the -5 sentinel so that new Double can
	 		// parse them. For example, an absent failed reading becomes -5.0, while a pending
	 		// reading of 7 stays 7.0.
	 		if(failed == null || failed.length() == 0 || failed.equalsIgnoreCase("NULL"))
                         	failed = "-5";
	 		if(pending == null || pending.length() == 0 || pending.equalsIgnoreCase("NULL"))
                         	pending = "-5";
	 		if(expired == null || expired.length() == 0 || expired.equalsIgnoreCase("NULL"))
                         	expired = "-5";
			ArrayList list = new ArrayList();
			list.add(new Double(failed));	  	
			list.add(new Double(pending));	  	
			list.add(new Double(expired));	  	
			// Rows are keyed by name, so two indexes that carry the same name collapse into one
			// row, and the one enumerated later wins.
			newhash.put(agentName,list);
		}
	
		// When this poll returned no rows, nothing is reported and prevhash keeps the older
		// snapshot.
		if(newhash != null && newhash.size() > 0){
		Enumeration q = newhash.keys();
	 	while (q.hasMoreElements()){
			info = (String)q.nextElement();		
		        // On the first poll prevhash is empty, so every agent takes the else branch and
		        // gets -5 for all three measures.
		        if(prevhash != null && prevhash.size() > 0){

			ArrayList currRow = (ArrayList)newhash.get(info);	  	
			ArrayList prevRow = (ArrayList)prevhash.get(info);	  	
			 // Once prevhash holds data, an agent missing from it gets no measure this poll. It is
			 // reported from the next poll on.
			 if (prevRow!=null && currRow!=null){
				ArrayList value = new ArrayList();
				// failed and expired counts are reported as the change since the previous poll
				double failedDelta=-5.0;
				double expiredDelta=-5.0;
				double curFailed=(Double)(currRow.get(0));
				double curPending=(Double)(currRow.get(1));
				double curExpired=(Double)(currRow.get(2));	
				double prevFailed=(Double)(prevRow.get(0));
				double prevExpired=(Double)(prevRow.get(2));	
				// Only two non-negative readings give a delta. For example, 12 now and 9 before
				// gives 3, a sentinel on either side leaves -5, and a counter that drops gives a
				// negative result.
				if(curFailed >=0.0 && prevFailed >=0.0){
			        	failedDelta= curFailed - prevFailed;
				}
				if(curExpired >=0.0 && prevExpired >=0.0){
			        	expiredDelta= curExpired - prevExpired;
				}
				value.add(new Double(failedDelta));
				// Pending is reported as its current value, not as a difference.
				value.add(new Double(curPending));
				value.add(new Double(expiredDelta));
	 			if(debug){
					System.out.println("[BBerryAgtMsgTest]cur NumMsgs Pending===>"+curFailed);
					System.out.println("[BBerryAgtMsgTest]pre NumMsgs Failed===>"+prevFailed);
					System.out.println("[BBerryAgtMsgTest]dif NumMsgs Failed===>"+failedDelta);
					System.out.println("[BBerryAgtMsgTest]cur NumMsgs Pending===>"+curPending);
					System.out.println("[BBerryAgtMsgTest]cur NumMsgs Expired===>"+curExpired);
					System.out.println("[BBerryAgtMsgTest]pre NumMsgs Expired===>"+prevExpired);
					System.out.println("[BBerryAgtMsgTest]dif NumMsgs Expired===>"+expiredDelta);
	 			}
				System.out.println("[BBerryAgtMsgTest][In IF block info]===>"+info+"     [value]====>"+value);
				this.addNewMeasure(info, value);
				}
			}
			else
			{
				ArrayList value = new ArrayList();
				value.add(new Double(-5));
				value.add(new Double(-5));
				value.add(new Double(-5));
				if(debug)
				System.out.println("[BBerryAgtMsgTest else]info===>"+info+"     value====>"+value);
					this.addNewMeasure(info, value);
		    }
		}
		// The snapshot is taken after reporting, so the next call compares against this poll.
		prevhash = (Hashtable)newhash.clone();
	}
	}


	/**
	 * Runs one SNMP walk and pairs lhs[i] with rhs[i] into an index-to-value table. When
	 * runSnmpCmdForOid returns false, the table is empty.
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
	     * Makes a single call, so every reported row is the all -5 first-poll result.
	     */
	    public static void main(String[] args) {
			BBerryAgtMsgTest test =new BBerryAgtMsgTest(args);
			test.computeMeasures(new Hashtable());
	    }
}
