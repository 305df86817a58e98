package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports per-connection state, average response time in seconds and the change in error count
 * since the previous poll.
 */
class BBerryDspConTest extends EgSnmpGenericTest{
	 private Hashtable prevhash = new Hashtable();	
	public BBerryDspConTest(String[] args) {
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
	        this.setMeasureCount(3);
	 }

	 public void computeMeasures(Hashtable dataFromOtherTests) {
		 
	 Hashtable index = new Hashtable();
	 Hashtable hash0 = new Hashtable();
	 Hashtable hash1 = new Hashtable();
	 Hashtable hash2 = new Hashtable();
	 Hashtable hash3 = new Hashtable();
	 // The row key is the index column joined to the hash0 column with "_", e.g. "3_X", so that
	 // rows stay distinct.
	 index=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.5.1.6");
	 hash0=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.5.1.4");
	 hash1=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.15.1.2");
	 hash2=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.15.1.14");
	 hash3=getMeasure(".1.3.6.1.4.1.3530.6.7.15.90.15.1.16"); 

         Hashtable newhash = new Hashtable();
	 if(debug){
	 	System.out.println("[BBerryDspConTest] Connection State==>"+hash1);
	 	System.out.println("[BBerryDspConTest] Avg Response Time ===>"+hash2);
	 	System.out.println("[BBerryDspConTest] Number of Errors ===>"+hash3);
	 }

	 String info1="";
	 String info2=""; 
	 String info3="";
	 String val1="";	
	 String val2="";	
	 String val3="";	
	 String val4="";	
	 String val5="";	
	 String val6="";	
	 double val7=-5.0;
	 	 
	 Enumeration e = index.keys();
	 	while (e.hasMoreElements()){
			info1 = (String)e.nextElement();
			System.out.println(" Key value in BBerryDspConTest : "+info1);
			val5=(String)index.get(info1);
			val4=(String)hash0.get(info1);
			 // A missing hash0 value gives a key such as "3_null".
			 info2 = val5+"_"+val4;
			val3=(String)hash1.get(info1);	
			val1=(String)hash2.get(info1);	
			val2=(String)hash3.get(info1);	
	 		if(val3 == null || val3.length() == 0 || val3.equalsIgnoreCase("NULL"))
                         	val3 = "-5";
	 		if(val1 == null || val1.length() == 0 || val1.equalsIgnoreCase("NULL"))
                         	val1 = "-5";
				 // Response time is divided by 1000, e.g. 2500 becomes 2.5. A missing reading
				 // becomes -0.005 rather than -5, which the delta checks would still treat as
				 // invalid.
				 if(val1 != null && val1.length() > 0)
					val7 = Double.parseDouble(val1)/1000;
	 		if(val2 == null || val2.length() == 0 || val2.equalsIgnoreCase("NULL"))
                         	val2 = "-5";
			ArrayList list = new ArrayList();
			list.add(new Double(val3));	  	
			list.add(new Double(val7));	  	
			list.add(new Double(val2));	  	
			newhash.put(info2,list);
	 		if(debug){
			 System.out.println("[BBerryDspConTest][info]==>"+info2+" value====>"+list);	  
			}
		}
	
		if(newhash != null && newhash.size() > 0){
		Enumeration q = newhash.keys();
	 	while (q.hasMoreElements()){
			info3 = (String)q.nextElement();		
		        if(prevhash != null && prevhash.size() > 0){

			ArrayList currhash = (ArrayList)newhash.get(info3);	  	
			ArrayList prehash = (ArrayList)prevhash.get(info3);	  	
			 if (prehash!=null && currhash!=null){
				ArrayList value = new ArrayList();
				double t1=-5.0;
				double t3=(Double)(currhash.get(0));
				double t4=(Double)(currhash.get(1));
				double t5=(Double)(currhash.get(2));	
				double p2=(Double)(prehash.get(2));
				// Only the error count is turned into a delta; state and response time pass
				// through as current values.
				if(t5 >=0.0 && p2 >=0.0){
			        	t1= t5 - p2;
				}
				value.add(new Double(t3));
				value.add(new Double(t4));
				value.add(new Double(t1));
	 			if(debug){
					System.out.println("[BBerryDspConTest]cur State of Connection ===>"+t3);
					System.out.println("[BBerryDspConTest]Cur Avg Res Time        ===>"+t4);
					System.out.println("[BBerryDspConTest]dif NumofErrors         ===>"+t1);
	 			}
				System.out.println("[BBerryDspConTest][In IF block info]===>"+info3+"     [value]====>"+value);
				this.addNewMeasure(info3, value);
				}
			}
			else
			{
				ArrayList value = new ArrayList();
				value.add(new Double(-5));
				value.add(new Double(-5));
				value.add(new Double(-5));
				if(debug)
				System.out.println("[BBerryDspConTest else]info===>"+info3+"     value====>"+value);
					this.addNewMeasure(info3, value);
		    }
		}
		// Saves this poll's rows as the baseline for the next error delta.
		prevhash = (Hashtable)newhash.clone();
	}
	}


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
			BBerryDspConTest test =new BBerryDspConTest(args);
			test.computeMeasures(new Hashtable());
	    }
}
