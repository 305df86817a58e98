/*
 * Polls a set of SNMP table columns for pools and reports nine values per pool through
 * addNewMeasure, including byte and packet counters turned into per-interval rates against the
 * previous poll. computeMeasures fetches each column with getMeasure and passes each counter
 * table, together with its previous copy, to getDiff. It then walks the pool-name table and reads
 * every other column by the same key. The ht_prev tables carry state between calls, so the first
 * call yields -5 rates and later calls compare with the last sample; -5 marks any missing or
 * unusable value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmPoolDetailsTest extends EgSnmpGenericTest {

 /**
  * Counter tables from the previous computeMeasures call, keyed like the name table; they start
  * empty, so every rate on the first call is -5.
  */
 private Hashtable   ht_prevBytesIn = new Hashtable();
 private Hashtable   ht_prevBytesOut = new Hashtable();
 private Hashtable   ht_prevPktsIn = new Hashtable();
 private Hashtable   ht_prevPktsOut = new Hashtable();
 private Hashtable   ht_prevTotConns = new Hashtable();
 /**
  * Divisor that turns byte differences into megabytes in getDiff; a difference of 1048576 bytes
  * becomes 1.0.
  */
 private final static double BYTE_TO_MB=(1024*1024);
 
 public LtmPoolDetailsTest(String[] params){
   super(params);
   snmpPortNo   = getValueForParam("snmpPort");
   snmpVersion  = getValueForParam("snmpVersion");
   community    = getValueForParam("snmpCommunity");
   // Nine matches the number of values added to each pool's measure list below.
   setMeasureCount(9);
   isNewDynamicInfoTest = true;
 }
   
 public void computeMeasures(Hashtable paramHash)
  {
  	
  	try
   {
   	
    Hashtable ht_poolName    = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.1");
    Hashtable ht_bytesIn     = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.3");
    Hashtable ht_bytesOut    = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.5");
    Hashtable ht_pktsIn      = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.2");
    Hashtable ht_pktsOut     = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.4");
    Hashtable ht_poolLimit   = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.8");
    Hashtable ht_poolTotConn = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.7");
    Hashtable ht_poolMonitor = getMeasure(".1.3.6.1.4.1.3375.2.2.5.2.3.1.6");

   // getMeasure never returns null, so in practice this only logs an empty name table; the loop
   // then adds no measures, and the previous-sample tables are still replaced.
   if(ht_poolName == null || ht_poolName.size() == 0)
   {
     String arg_fID = "Error :";
     String arg_message = "LtmPoolDetailsTest error occured in Compute Measures for ";
     logToErrorFile(arg_fID,arg_message,targetHost);
   }
	
     // Rates are computed before the ht_prev fields are replaced at the end; reversing that order
     // would diff each table against itself and give 0.
     Hashtable ht_bytesInrate  = getDiff(ht_bytesIn, ht_prevBytesIn,true);
     Hashtable ht_bytesOutrate = getDiff(ht_bytesOut, ht_prevBytesOut,true);
     Hashtable ht_pktsInrate  = getDiff(ht_pktsIn, ht_prevPktsIn,false);
     Hashtable ht_pktsOutrate = getDiff(ht_pktsOut, ht_prevPktsOut,false);
	 
	 Enumeration enumConstnameK = ht_poolName.keys();
   
   while (enumConstnameK.hasMoreElements())
    {
    	String cname_hashkey = (String)enumConstnameK.nextElement();
		String  poolName     = (String)ht_poolName.get(cname_hashkey); 
		String totConns      = (String)ht_poolTotConn.get(cname_hashkey); 	
		String maxLimit      = (String)ht_poolLimit.get(cname_hashkey); 	
		String monitorState  = (String)ht_poolMonitor.get(cname_hashkey); 	
		// Total connections for this key from the last poll; it is null on the first call or for a
		// new pool, which getDoubleValue turns into -5 so newConns stays -5.
		String ht_totConns   = (String)ht_prevTotConns.get(cname_hashkey);
		
		double totUtil = -5;
		double newConns=-5;		
		if (totConns == null || totConns.length() == 0) {
		totConns = "-5";
		}
		if (maxLimit == null || maxLimit.length() == 0) {
		maxLimit = "-5";
		}
		if (monitorState == null || monitorState.length() == 0) {
		monitorState = "-5";
		}

		double limit=getDoubleValue(maxLimit);
		double totCon=getDoubleValue(totConns);
		double prevTotCon = getDoubleValue(ht_totConns);
		
		// Example: 1200 total now and 1000 before gives newConns 200; a counter that drops gives a
		// negative difference, which is reported as is.
		if( totCon >= 0 && prevTotCon>=0 ) {
		newConns = totCon - prevTotCon;
        }
		// Utilisation is set only when new connections reach the limit: a limit of 50 with 200 new
		// connections gives 25.0; a missing limit (-5) makes the result negative, and it is reset
		// to -5 below.
		if( newConns>0 && newConns>=limit) { 
		totUtil = (limit/newConns)*100; 		
        }
		if( totUtil < 0  ) {
		  totUtil = -5;
		}
		
	 // Order of the nine values: bytes out and in rates, packets out and in rates, limit, total
	 // connections, new connections, utilisation, monitor value.
	 ArrayList measures = new ArrayList();
	 measures.add(getValue(ht_bytesOutrate, cname_hashkey));
	 measures.add(getValue(ht_bytesInrate,  cname_hashkey));
	 measures.add(getValue(ht_pktsOutrate,  cname_hashkey));
	 measures.add(getValue(ht_pktsInrate,   cname_hashkey));	
	 measures.add(new Double(limit));
	 measures.add(new Double(totCon));
	 measures.add(new Double(newConns));
	 measures.add(new Double(totUtil));
	 measures.add(new Double(monitorState));

 
  System.out.println("[LtmPoolDetailsTest]"+"info===>"+poolName+"  measure===>"+measures);
  addNewMeasure(poolName,measures);
	}		
	    // The current tables become the baseline for the next call; this runs only when the loop
	    // completes without an exception.
	    ht_prevBytesIn = ht_bytesIn;
        ht_prevBytesOut = ht_bytesOut;
        ht_prevPktsIn = ht_pktsIn;
        ht_prevPktsOut = ht_pktsOut;
	    ht_prevTotConns =  ht_poolTotConn;
	
  }
 catch (Exception e)
 {
   e.printStackTrace();
 }
 }

/**
 * Builds a rate for each key of ht_new against ht_old, dividing the difference by BYTE_TO_MB first
 * when flag is set. A key absent from ht_old, a negative value, a falling counter or a
 * non-positive timeSinceLastTest gives -5, and keys found only in ht_old are dropped. Example:
 * 1048576 then 11534336 bytes with timeSinceLastTest 10 gives (10485760/1048576)/10 = 1.0.
 */
private Hashtable getDiff(Hashtable ht_new,Hashtable ht_old,boolean flag){
Hashtable ht_rate = new Hashtable();
if(ht_new==null || ht_old==null){	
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
	   }else {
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
  * Runs the SNMP command for one column and pairs the inherited lhs and rhs arrays by position
  * into a table keyed by lhs, skipping entries whose lhs starts with a dot. A failed command or an
  * exception yields an empty table, never null.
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
		  String arg_message = "LtmPoolDetailsTest error occured in getMeasures";
		  logToErrorFile(arg_fID,arg_message,e.toString());
		  e.printStackTrace();		  
    }

   return ht;
 }


 /**
  * Parses text to a double; null or blank text yields -5, and so does unparsable text after the
  * exception is printed.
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
 * Looks up a precomputed rate; a null table or a missing key gives a new Double of -5.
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
   }catch (Exception e) {
   	e.printStackTrace();		
         
	return 	bytes;
	}	   
	
}
/**
 * Runs a single poll with the command-line parameters, so every rate is -5 because no previous
 * sample exists.
 */
public static void main(String argv[])
 {
   LtmPoolDetailsTest me = new LtmPoolDetailsTest(argv);
     Hashtable paramHash = new Hashtable();
     me.computeMeasures(paramHash);
 }
}
