/*
 * Polls per-member counters, limits and states over SNMP and reports twelve values for each pool
 * member through addNewMeasure. computeMeasures fetches all columns with getMeasure and turns the
 * byte, packet and request counters into rates with getDiff against the ht_prev tables. It then
 * scans, for every pool name, the member-state table for keys that begin with that pool's key.
 * Members in a state other than the one mapped to 1, or with certain availability values, get a
 * short list padded with -5, and the rest get the full list. The ht_prev tables are replaced at
 * the end of each call, so rates need at least two calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmPoolMemberTest extends EgSnmpGenericTest {

 /**
  * Previous-call tables keyed by member key; they start empty, so first-call rates are -5.
  */
 private Hashtable   ht_prevBytesIn = new Hashtable();
 private Hashtable   ht_prevBytesOut = new Hashtable();
 private Hashtable   ht_prevPktsIn = new Hashtable();
 private Hashtable   ht_prevPktsOut = new Hashtable();
 private Hashtable   ht_prevTotConns = new Hashtable();
 private Hashtable   ht_prevTotReq = new Hashtable();
 /**
  * 1048576, used to turn byte differences into megabytes inside getDiff.
  */
 private final static double BYTE_TO_MB=(1024*1024);
 
 public LtmPoolMemberTest(String[] args){
   super(args);
   snmpPortNo   = getValueForParam("snmpPort");
   snmpVersion  = getValueForParam("snmpVersion");
   community    = getValueForParam("snmpCommunity");
   // Each branch below adds exactly twelve values per member.
   setMeasureCount(12);
   isNewDynamicInfoTest = true;
 } 
     
 public void computeMeasures(Hashtable paramHash)  {
   try {  	
    /*************  OID  ****************************
	member_state  .1.3.6.1.4.1.3375.2.2.5.6.2.1.5
	availability_state .1.3.6.1.4.1.3375.2.2.5.6.2.1.6     
   ********************************************* */   	
    Hashtable ht_bytesIn      = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.6");
    Hashtable ht_bytesOut     = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.8");
    Hashtable ht_pktsIn       = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.5");
    Hashtable ht_pktsOut      = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.7");
    Hashtable ht_poolLimit    = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.11");
    Hashtable ht_poolTotConn  = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.10");
    Hashtable ht_poolExtra  = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.9");
    Hashtable ht_poolTotReq   = getMeasure(".1.3.6.1.4.1.3375.2.2.5.4.3.1.19");
    Hashtable ht_memberState  = getMeasure(".1.3.6.1.4.1.3375.2.2.5.6.2.1.5");
    Hashtable ht_avail_state  = getMeasure(".1.3.6.1.4.1.3375.2.2.5.6.2.1.6");
    // Members are matched to pools by the pool's index that begins the member's index.
    Hashtable ht_poolName     = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.1");
    Hashtable ht_serviceName  = getMeasure(".1.3.6.1.4.1.3375.2.2.5.3.2.1.19");

    // getMeasure never returns null, so this only logs an empty state table; processing goes on
    // and adds nothing for members.
    if(ht_memberState == null || ht_memberState.size() == 0){
       String arg_fID = "Error :";
	   String arg_message = "LtmPoolMemberTest error occured in Compute Measures for ";
	   logToErrorFile(arg_fID,arg_message,targetHost);
      }
    	
     // Rates must be taken before the ht_prev fields are overwritten at the end of the call.
     Hashtable ht_bytesInrate  = getDiff(ht_bytesIn, ht_prevBytesIn,true);
     Hashtable ht_bytesOutrate = getDiff(ht_bytesOut, ht_prevBytesOut,true);
     Hashtable ht_pktsInrate  = getDiff(ht_pktsIn, ht_prevPktsIn,false);
     Hashtable ht_pktsOutrate = getDiff(ht_pktsOut, ht_prevPktsOut,false);
     Hashtable ht_totReqrate = getDiff(ht_poolTotReq, ht_prevTotReq,false);
     // Nested scan: every pool key walks the full member-state table, so the cost grows with pools
     // times members.
     Enumeration enumConstnameK = ht_poolName.keys();
   while (enumConstnameK.hasMoreElements()){
   	String cname_hashkey = (String)enumConstnameK.nextElement();   	
	String  poolName = (String)ht_poolName.get(cname_hashkey);
	
    // The enumeration is recreated for each pool because an Enumeration cannot be rewound.
    Enumeration enumMemberstateK = ht_memberState.keys();
     String memebr_state = "";
	 String avail_state = "";
	 String Service_name = "";
	 String  memberName="";
	    String connState="";
	    String state="";
	    String avail="";
		int index=-1;
		
     while (enumMemberstateK.hasMoreElements()){
     	
     String member_hashkey = (String)enumMemberstateK.nextElement();
	
	// Prefix match: the member index must begin with the pool index followed by a dot.
	if(!member_hashkey.startsWith(cname_hashkey + ".")){
	continue;	
	}
	// Service name and availability come from other columns read with the same member key; a
	// missing service name appears as the text "null" in the member name.
	Service_name =(String)ht_serviceName.get(member_hashkey);
	avail =(String)ht_avail_state.get(member_hashkey);
	
	 memebr_state =(String)ht_memberState.get(member_hashkey);	
	// The text after the last dot of the member key becomes the last part of the name: pool "p1",
	// service "s1" and a key ending in ".80" give "p1#s1:80".
	index = member_hashkey.lastIndexOf(".");	
      state = member_hashkey.substring(index+1);
	  
	      memberName=poolName+"#"+Service_name+":"+state;
		  
	      if(avail == null || avail.length()==0) {
		  avail = "-5";
		    }
			 
	// Remaps the raw state: 0 to 1, 1 to 2, 2 to 3, 3 to 4, 4 to 0, any other value except "-5" to
	// 5, while "-5" stays -5.
	if( memebr_state.equalsIgnoreCase("0")) {
       	connState="1";
       }  else if( memebr_state.equalsIgnoreCase("1")) {
      	connState="2";
      }  else if( memebr_state.equalsIgnoreCase("2")) {
    	connState="3";      	
      }else if( memebr_state.equalsIgnoreCase("3")) {
      	connState="4";
      }else if( memebr_state.equalsIgnoreCase("4")) {
      	connState="0";
      }else if(!memebr_state.equalsIgnoreCase("-5")) {

      	connState="5";
      }
		else {
     connState= "-5";
		}	
	
	 ArrayList measures = new ArrayList();
	     	// Only a raw state of 0 (mapped to 1) or -5 passes; any other state reports the mapped
	     	// value followed by eleven -5 values, keeping the list at twelve.
	     	if( connState.equalsIgnoreCase("0")||connState.equalsIgnoreCase("2")||connState.equalsIgnoreCase("3")||connState.equalsIgnoreCase("4")||connState.equalsIgnoreCase("5")){
     		
	measures.add(new Double(connState));	     						
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	measures.add(new Double(-5));	
	addNewMeasure(memberName,measures);	     		    	
	continue;	     		
	}
	
	
	// Availability 0, 2 or 3 reports state and availability followed by ten -5 values; a missing
	// availability was set to "-5" above and passes on to the full list.
	if(avail.equalsIgnoreCase("0")||avail.equalsIgnoreCase("2")||avail.equalsIgnoreCase("3")) {
     		
		measures.add(new Double(connState));
	measures.add(new Double(avail));		
	measures.add(new Double(-5));	            
   	measures.add(new Double(-5));	            
	measures.add(new Double(-5));	            
	measures.add(new Double(-5));	            
	measures.add(new Double(-5));	          
	measures.add(new Double(-5));	          
	measures.add(new Double(-5));
	measures.add(new Double(-5));
	measures.add(new Double(-5));
	measures.add(new Double(-5));
	
	addNewMeasure(memberName,measures);	     		    	
	continue;
	
	}	     	
	 
      String tot_conns= (String)ht_poolTotConn.get(member_hashkey);	
      String maxLimitC     = (String)ht_poolLimit.get(member_hashkey);	
      String maxExtra     = (String)ht_poolExtra.get(member_hashkey);	
      // Total connections for this member from the last call; it is null on the first call, which
      // becomes -5 and leaves newConns at -5.
      String ht_totConns   = (String)ht_prevTotConns.get(member_hashkey);	
	
	
	
	 if (tot_conns == null || tot_conns.length() == 0) {
				tot_conns = "-5";
			}
			 
	     if (maxLimitC == null || maxLimitC.length() == 0) {
				maxLimitC = "-5";
			}
	if (maxExtra == null || maxExtra.length() == 0) {
			maxExtra = "-5";
			}

		double totUtil = -5;
		double newConns=-5;
		
		double maxLimit=getDoubleValue(maxLimitC);		
		double totCon=getDoubleValue(tot_conns);		
		
		double prevTotCon = getDoubleValue(ht_totConns);
	// Example: 500 now and 300 before gives newConns 200; with a limit of 100, totUtil is
	// 100/200*100 = 50.0.
	if( totCon >= 0 && prevTotCon>=0 ) {
       newConns = totCon - prevTotCon;
      	}  
      
    	// Set only when new connections reach the limit; a missing limit of -5 gives a negative
    	// value, which is reset to -5 below.
    	if( newConns>0 && newConns>=maxLimit) { 
    	
    	 
		totUtil = (maxLimit/newConns) * 100; 
		
	}   
	     	   		 		    
	    if( totUtil < 0  ) {
		  totUtil = -5;
		}
			
	    	
	// Full list order: state, availability, byte out and in rates, packet out and in rates, limit,
	// total connections, new connections, utilisation, the extra column value, request rate.
	measures.add(new Double(connState));	     	
		measures.add(new Double(avail));	
		measures.add(getValue(ht_bytesOutrate,member_hashkey));	            
   	measures.add(getValue(ht_bytesInrate,member_hashkey));	            
	measures.add(getValue(ht_pktsOutrate,member_hashkey));	            
	measures.add(getValue(ht_pktsInrate,member_hashkey));	            
	measures.add(new Double(maxLimit));	          
	measures.add(new Double(totCon));	          
	measures.add(new Double(newConns));
	measures.add(new Double(totUtil));
	measures.add(new Double(maxExtra));
	measures.add(getValue(ht_totReqrate,member_hashkey));  
	System.out.println("[LtmPoolMemberTest]"+"memberName===>"+memberName+"  measure===>"+measures);
	addNewMeasure(memberName,measures);
	
	 }    
    	
    	
	}		
	    // These tables become the baseline for the next call; an exception earlier in the call
	    // skips this, so the next call diffs against the older sample.
	    ht_prevBytesIn = ht_bytesIn;
        ht_prevBytesOut = ht_bytesOut;
        ht_prevPktsIn = ht_pktsIn;
        ht_prevPktsOut = ht_pktsOut;
	    ht_prevTotConns =  ht_poolTotConn;
	    ht_prevTotReq =ht_poolTotReq;
	
  }
 catch (Exception e)
 {
   e.printStackTrace();
 }
 }

/**
 * Computes a per-key rate of ht_new against ht_old: the difference, divided by BYTE_TO_MB when
 * flag is set, over timeSinceLastTest. A key missing from ht_old, a negative value, a drop in the
 * counter or a non-positive interval gives -5, and keys found only in ht_old are left out.
 * Example: a request counter going from 40 to 100 with an interval of 30 gives 2.0.
 */
private Hashtable getDiff(Hashtable ht_new,Hashtable ht_old,boolean flag){
Hashtable ht_rate = new Hashtable();

if(ht_new==null || ht_old==null) {	
     return ht_rate;
  }
         
 Enumeration enumK  = ht_new.keys();
 
while(enumK.hasMoreElements())
{
   
 String  hash_key = (String)enumK.nextElement();
 String value_new = (String)ht_new.get(hash_key);
 String value_old = (String)ht_old.get(hash_key);
 if(value_old==null) {	
  ht_rate.put(hash_key,new Double(-5));     
 }else if(value_new==null) {
  continue;
 } else {
 
  try {
       double hRate = -5;
	   double new_Val=getDoubleValue(value_new);
  	   double prv_Val=getDoubleValue(value_old);
	   
	   if(new_Val>=0 && prv_Val>=0){
       double diff = new_Val - prv_Val;
	   if(flag){
      diff =  ( diff /BYTE_TO_MB );
        }
    
	if( timeSinceLastTest >0 && diff >=0 ) {
	   hRate = diff / timeSinceLastTest;
	   } else {
		hRate =-5;
		}
		}
	   ht_rate.put(hash_key,new Double(hRate));
 	} catch (Exception e) {
	   e.printStackTrace();
	} 
 
  }
 }

return ht_rate;

}


 /**
  * Runs the SNMP command for one column and pairs the inherited lhs and rhs entries by index,
  * skipping keys that begin with a dot; a failure gives an empty table rather than null.
  */
 public Hashtable getMeasure(String oid)
 {
   boolean flag = runSnmpCmdForOid(oid);   
   Hashtable ht = new Hashtable();
   String key = "";
   String key1 = "";
   try
  {
    if (flag)
      {
       
		  for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith("."))
					{
					   ht.put(lhs[i], rhs[i]);
					}
			 }  
      }
  }
   catch (Exception e)
    {
	     String arg_fID = "Error :";
		 String arg_message = "LtmPoolMemberTest error occured in getMeasures";
		 logToErrorFile(arg_fID,arg_message,e.toString());
		
		 e.printStackTrace();		  
    }

   return ht;
 }



 /**
  * Null or blank text gives -5, and so does unparsable text after the exception is printed.
  */
 private double getDoubleValue(String strValue)
 {
   double iValue = -5;
   try
    {
    	if(strValue != null && strValue.trim().length() > 0) {
           iValue = Double.parseDouble(strValue);
        } else{
           iValue = -5;
        }
    }
   catch (Exception e) {
        System.out.println("Exception in getDoubleValueMethod:"+e);
        e.printStackTrace();
   }

   return iValue;
   }  
   /**
    * Returns the rate stored for key, or -5 when the table is null or lacks the key.
    */
   private Double getValue(Hashtable hash,String key)
{
     Double bytes = new Double(-5);
     if(hash == null)	
	{	    	
        return bytes;	
    	}
  try
   {
   	   bytes=(Double)hash.get(key);   	
   if(bytes!=null)
   	   return bytes;
    else
   	   return bytes = new Double(-5);
   }
	    catch (Exception e) {
   	e.printStackTrace();		
	}
return 	bytes;
}
 /**
  * Polls in an endless loop with a 500 ms pause, so rates from the second pass on compare with a
  * previous sample; the parameters come from argv.
  */
 public static void main(String argv[])
 {
    String[] params = {"-host","192.168.8.49","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
    LtmPoolMemberTest me = new LtmPoolMemberTest(argv);
    Hashtable paramHash = new Hashtable();

    try
     {
       while (true)
        {
          me.computeMeasures(paramHash);
          Thread.currentThread().sleep(500);
        }
     }
    catch (Exception e)
     {
       e.printStackTrace();
     }
 }
}
