package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polls three per-agent message counters over SNMP and reports failed and expired messages as the
 * change since the previous poll, with pending as the current value.
 */
public class BBerryAgtMsgTest extends EgSnmpGenericTest {
	 /**
	  * Rows from the last poll keyed by agent name, used for deltas; empty until the first poll
	  * completes.
	  */
	 private Hashtable prevhash = new Hashtable();	
	public BBerryAgtMsgTest(String[] args) {
	        super(args);
	        isNewDynamicInfoTest=true;
	        snmpPortNo=getValueForParam("snmpPort");
	        snmpVersion=getValueForParam("snmpVersion");
	        community=getValueForParam("snmpCommunity");
                String param = getValueForParam("debug");
	        if(param==null){
	            debug=false;
	            
	        }
	        if (param!=null && 
	            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
	            	debug=true;
	        }
	        // Three measures per row: failed delta, pending, expired delta.
	        this.setMeasureCount(3);
	 }

	 public void computeMeasures(Hashtable dataFromOtherTests) {
		 
	 Hashtable index = new Hashtable();
	 Hashtable hash1 = new Hashtable();
	 Hashtable hash2 = new Hashtable();
	 Hashtable hash3 = new Hashtable();
	 // The first column supplies the agent name used as the row key; the other columns are joined
	 // to it by SNMP row index.
	 index=getMeasure(".1.3.6.1.4.1.3530.6.7.10.10.10.1.4");
	 hash1=getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.10.1.10");
	 hash2=getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.10.1.16");
	 hash3=getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.10.1.18"); 

         Hashtable newhash = new Hashtable();
	 if(debug){
	 	System.out.println("[BBerryAgtMsgTest] index===>"+index);
	 	System.out.println("[BBerryAgtMsgTest] Msgs_Failed ==>"+hash1);
	 	System.out.println("[BBerryAgtMsgTest] Msgs_Pending ===>"+hash2);
	 	System.out.println("[BBerryAgtMsgTest] Msgs_Expired ===>"+hash3);
	 }

	 String info=""; 
	 String val1="";	
	 String val2="";	
	 String val3="";	
	 String val4="";	
	 	 
	 Enumeration e = index.keys();
	 	while (e.hasMoreElements()){
			info = (String)e.nextElement();
			val4=(String)index.get(info);
			val1=(String)hash1.get(info);	
			val2=(String)hash2.get(info);	
			val3=(String)hash3.get(info);	
	 		// Missing, empty or "NULL" readings become -5, the marker for an unavailable value, so
	 		// the Double parse below does not fail on them.
	 		if(val1 == null || val1.length() == 0 || val1.equalsIgnoreCase("NULL"))
                         	val1 = "-5";
	 		if(val2 == null || val2.length() == 0 || val2.equalsIgnoreCase("NULL"))
                         	val2 = "-5";
	 		if(val3 == null || val3.length() == 0 || val3.equalsIgnoreCase("NULL"))
                         	val3 = "-5";
			ArrayList list = new ArrayList();
			list.add(new Double(val1));	  	
			list.add(new Double(val2));	  	
			list.add(new Double(val3));	  	
			// Rows are re-keyed by agent name, so two rows with the same name keep only the last
			// one seen.
			newhash.put(val4,list);
		}
	
		if(newhash != null && newhash.size() > 0){
		Enumeration q = newhash.keys();
	 	while (q.hasMoreElements()){
			info = (String)q.nextElement();		
		        if(prevhash != null && prevhash.size() > 0){

			ArrayList currhash = (ArrayList)newhash.get(info);	  	
			ArrayList prehash = (ArrayList)prevhash.get(info);	  	
			 if (prehash!=null && currhash!=null){
				ArrayList value = new ArrayList();
				// failed and expired counts are reported as the change since the previous poll
				double t1=-5.0;
				double t3=-5.0;
				double t4=(Double)(currhash.get(0));
				double t5=(Double)(currhash.get(1));
				double t6=(Double)(currhash.get(2));	
				double p1=(Double)(prehash.get(0));
				double p3=(Double)(prehash.get(2));	
				// A delta is computed only when both samples are real readings; otherwise it stays
				// -5. A counter reset gives a negative delta, e.g. 3 now minus 10 before is -7.
				if(t4 >=0.0 && p1 >=0.0){
			        	t1= t4 - p1;
				}
				if(t6 >=0.0 && p3 >=0.0){
			        	t3= t6 - p3;
				}
				value.add(new Double(t1));
				value.add(new Double(t5));
				value.add(new Double(t3));
	 			if(debug){
					System.out.println("[BBerryAgtMsgTest]cur NumMsgs Pending===>"+t4);
					System.out.println("[BBerryAgtMsgTest]pre NumMsgs Failed===>"+p1);
					System.out.println("[BBerryAgtMsgTest]dif NumMsgs Failed===>"+t1);
					System.out.println("[BBerryAgtMsgTest]cur NumMsgs Pending===>"+t5);
					System.out.println("[BBerryAgtMsgTest]cur NumMsgs Expired===>"+t6);
					System.out.println("[BBerryAgtMsgTest]pre NumMsgs Expired===>"+p3);
					System.out.println("[BBerryAgtMsgTest]dif NumMsgs Expired===>"+t3);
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
		// Saving happens after reporting so that the next poll's deltas are taken against this
		// poll.
		prevhash = (Hashtable)newhash.clone();
	}
	}


	/**
	 * Maps each SNMP row index to the value under the OID; an empty table comes back if the walk
	 * fails.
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


	    public static void main(String[] args) {
			BBerryAgtMsgTest test =new BBerryAgtMsgTest(args);
			test.computeMeasures(new Hashtable());
	    }
}
