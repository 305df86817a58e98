/*
 * Walks SNMP tables for available and used space, controllers, disks, connections, average
 * temperature, temperature status and member names, then emits one nine-value row for each
 * instance through addNewMeasure. Three of the walks retry an alternate OID when the first returns
 * nothing. Rows follow the member-name keys when that table has entries and the space-available
 * keys otherwise. Every other table is read with the same instance key. Space values are divided
 * by 1024 and combined into free space and a free percentage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class EqlMemberStTest extends EgSnmpGenericTest {
	/**
	 * These tables are replaced on each computeMeasures call, and rows are joined across them only
	 * through their shared instance keys.
	 */
	Hashtable memberName_ht   = new Hashtable();
	Hashtable spaceAvaliable_ht    = new Hashtable();
	Hashtable spaceUsed_ht    = new Hashtable();
	Hashtable controllers_ht  = new Hashtable();
	Hashtable disks_ht        = new Hashtable();
	Hashtable connections_ht  = new Hashtable();
	Hashtable avgTemperature_ht = new Hashtable();
	Hashtable tempStatus_ht    = new Hashtable();


	public EqlMemberStTest(String[] cmdLineArgs){
		super(cmdLineArgs);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		String debugStr = getValueForParam("debug");
		if( debugStr == null ){
			debug = false;
		}

		// Only "true" or "yes", in any case, enable debug; other non-null values leave the
		// superclass setting in place.
		if( debugStr != null && ( debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes") ) ){
		     debug = true;
		}

		// Nine values per row, which must match the nine entries each measure list receives below.
		setMeasureCount(9);

	}

	@Override
	public void computeMeasures( Hashtable DM_Hashtable ){
		
	    String spaceAvailOid  =  ".1.3.6.1.4.1.12740.2.1.3.1.1" ;
	    String spaceUsedOid   =  ".1.3.6.1.4.1.12740.2.1.3.1.2" ;
		
		String ctrlsOid       =  ".1.3.6.1.4.1.12740.2.1.3.1.5" ;
		String disksOid       =  ".1.3.6.1.4.1.12740.2.1.3.1.6" ;
		String connsOid       =  ".1.3.6.1.4.1.12740.2.1.3.1.11" ;
		String avgTempOid     =  ".1.3.6.1.4.1.12740.2.1.3.1.12" ;
		String tempStOid      =  ".1.3.6.1.4.1.12740.2.1.3.1.13" ;
		String devIDOid       =  ".1.3.6.1.4.1.12740.2.1.1.1.9"  ;

		String spaceAvailOid_alt  =  ".1.3.6.1.4.1.12740.2.1.10.1.1" ;
	    String spaceUsedOid_alt   =  ".1.3.6.1.4.1.12740.2.1.10.1.2" ;
	    String ctrlsOid_alt       =  ".1.3.6.1.4.1.12740.2.1.11.1.3" ;
			
	    String spaceAvailStr = "";
	    String spaceUsedStr = "";
	    String ctrlsStr        = "";
	    String disksStr        = "";
	    String connsStr       = "";
	    String avgTempStr     = "";
	    String tempStStr      = "";
	    String iName           ="";
	    String key = "";
	   
	    ArrayList iNameList = new ArrayList();
	    
	    spaceAvaliable_ht  = getMeasure(spaceAvailOid);
	    // Only available space, used space and controllers have an alternate OID, and it is walked
	    // just when the primary walk yields an empty table.
	    if(spaceAvaliable_ht == null||spaceAvaliable_ht.size() == 0){
	    	spaceAvaliable_ht  = getMeasure(spaceAvailOid_alt);
	    }
		
	    spaceUsed_ht  = getMeasure(spaceUsedOid);
	    if(spaceUsed_ht==null||spaceUsed_ht.size()==0){
	       spaceUsed_ht  = getMeasure(spaceUsedOid_alt);
	    }
	    controllers_ht= getMeasure(ctrlsOid);
	    if(controllers_ht==null||controllers_ht.size()==0){
	       controllers_ht  = getMeasure(ctrlsOid_alt);
	    }
			disks_ht      = getMeasure(disksOid);
			connections_ht= getMeasure(connsOid);
			avgTemperature_ht   = getMeasure(avgTempOid);
			tempStatus_ht = getMeasure(tempStOid);
			memberName_ht  = getMeasure(devIDOid);	
			
			// With no member names, rows are labelled "Member_" plus the last key segment, so key
			// "1.3.9" gives "Member_9"; otherwise rows follow the member-name keys.
			if(memberName_ht==null||memberName_ht.size()==0){
		    	   Enumeration e = spaceAvaliable_ht.keys();
		    	   while(e.hasMoreElements()){
		    		  key = (String) e.nextElement(); 
		    		  int  beginIndex  = key.lastIndexOf(".");
		    		  int  beginIndex1 = key.length();
		    		  String devId = key.substring(beginIndex + 1,beginIndex1);
		    		  info = "Member_" +devId;
		    		  // A table that lacks this key yields null, which the checks below replace
		    		  // with "-5" for that value only.
		    		  spaceAvailStr = (String) spaceAvaliable_ht.get(key);
		    	      spaceUsedStr    = (String) spaceUsed_ht.get(key);
		    	      ctrlsStr        = (String) controllers_ht.get(key);
		    	      disksStr        = (String) disks_ht.get(key);
		    	      connsStr        = (String) connections_ht.get(key);
		    	      avgTempStr      = (String) avgTemperature_ht.get(key);
		    	      tempStStr       = (String) tempStatus_ht.get(key);
		    	      
		    	      if(spaceAvailStr == null||spaceAvailStr.length() == 0){
		    	    	  spaceAvailStr = "-5";
		    	      }    	        
		    	      if(spaceUsedStr == null||spaceUsedStr.length() == 0){
		    	    	  spaceUsedStr  = "-5";
		    	      }
		    	      if(ctrlsStr  == null||ctrlsStr.length() == 0){
		    	    	  ctrlsStr  = "-5";
		    	      }
		    	      if(disksStr == null||disksStr.length() == 0){
		    	    	  disksStr  = "-5";
		    	      }
		    	      if(connsStr == null||connsStr.length() == 0){
		    	    	  connsStr  = "-5";
		    	      }
		    	      if(avgTempStr == null||avgTempStr.length() == 0){
		    	    	   avgTempStr  = "-5";
		    	      }
		    	      if(tempStStr == null||tempStStr.length() == 0){
		    	    	  tempStStr  = "-5";
		    	      }
		    	      if(debug){
		    	    	  System.out.println("[EqlMemberStTest] spaceAvail---->"+spaceAvailStr);
		    	    	  System.out.println("[EqlMemberStTest] spaceUse---->"+spaceUsedStr);
		    	    	  System.out.println("[EqlMemberStTest] controller---->"+ctrlsStr);
		    	    	  System.out.println("[EqlMemberStTest] disk---->"+disksStr);
		    	    	  System.out.println("[EqlMemberStTest] connection---->"+connsStr);
		    	    	  System.out.println("[EqlMemberStTest] avgTemp---->"+avgTempStr);
		    	    	  System.out.println("[EqlMemberStTest] tmpStatus---->"+tempStStr); 	
		    	      }
		    	      //Setting Temparature	        
		    	      
		    	      if(tempStStr.equals("1")){
		    	    	  // Status "1" becomes 100 and "2" becomes 0; any other text, including
		    	    	  // the "-5" fallback, is kept as it is and parsed below.
		    	    	  tempStStr = "100";
		    	      }else if(tempStStr.equals("2")){
		    	    	  tempStStr = "0";
		    	      }
		    	  
		    	      double spaceAvail = Double.parseDouble(spaceAvailStr);
		    	      double spaceUse   = Double.parseDouble(spaceUsedStr);
		    	      double spaceAvailMB = -5;
		    	      double spaceReservedMB = -5;
		    	    	
		    	      // Only non-negative readings are divided by 1024, so the -5 fallback passes
		    	      // through unchanged, while 2048 becomes 2.
		    	      if(spaceAvail >= 0){
		    	          spaceAvail = spaceAvail/(1024);
		    	      }
		    	      if(spaceUse >= 0){
		    	          spaceUse = spaceUse/(1024);
		    	      }
		    	      
		    	      double freeSpaceMB  =spaceAvail-spaceUse;
		    	      // With 2048 available and 512 used, the scaled values 2 and 0.5 give 1.5
		    	      // free and 75 percent; an available value of 0 makes this double division
		    	      // yield NaN or infinity instead of throwing.
		    	      double freeSpacePercentage  = (freeSpaceMB / spaceAvail)*100;
		    	      ArrayList measureList = new ArrayList();
                      // Order is fixed to match the measure count: available, used, controllers,
                      // disks, connections, average temperature, temperature status, free, free
                      // percentage.
                      measureList.add(new Double(spaceAvail));            
		    	      measureList.add(new Double(spaceUse));
		    	      // Only null or empty strings were replaced, so non-numeric text here makes
		    	      // the Double constructor throw NumberFormatException.
		    	      measureList.add(new Double(ctrlsStr));
		    	      measureList.add(new Double(disksStr));
		    	      measureList.add(new Double(connsStr));
		    	      measureList.add(new Double(avgTempStr));
		    	      measureList.add(new Double(tempStStr));
		    	      measureList.add(new Double(freeSpaceMB));
		    	      measureList.add(new Double(freeSpacePercentage));
		    	      System.out.println("[EqlMemberStTest]info  :"+info+" "+"MeasureList:"+measureList );
		    	      addNewMeasure(info,measureList);        
		    	 }    		
			}else{
		        Enumeration e = memberName_ht.keys();
		        while(e.hasMoreElements()){
		        	key           = (String)e.nextElement();
		        	iName         = (String) memberName_ht.get(key);
		        	// A repeated member name is prefixed with its own key, so a second "grp" at
		        	// key "1.7" becomes "1.7_grp"; the first one enumerated stays bare, and every
		        	// later repeat gets its own key.
		        	if(iNameList.contains(iName)){
		        		iName = key+"_"+iName;
		        	}
		        	iNameList.add(iName);
		     
		        	// Values are looked up by the member-name key, so they line up only when each
		        	// table uses the same instance keys as the name table.
		        	spaceAvailStr = (String) spaceAvaliable_ht.get(key);
		        	spaceUsedStr    = (String) spaceUsed_ht.get(key);
		        	ctrlsStr        = (String) controllers_ht.get(key);
		        	disksStr        = (String) disks_ht.get(key);
		        	connsStr        = (String) connections_ht.get(key);
		        	avgTempStr      = (String) avgTemperature_ht.get(key);
		        	tempStStr       = (String) tempStatus_ht.get(key);
		        	
		        if(spaceAvailStr == null||spaceAvailStr.length() == 0){
		        	spaceAvailStr = "-5";
		         }    	        
		         if(spaceUsedStr == null||spaceUsedStr.length() == 0){
		        	spaceUsedStr  = "-5";
		         }
		         if(ctrlsStr  == null||ctrlsStr.length() == 0){
		        	ctrlsStr  = "-5";
		         }
		         if(disksStr == null||disksStr.length() == 0){
		        	disksStr  = "-5";
		         }
		         if(connsStr == null||connsStr.length() == 0){
		        	connsStr  = "-5";
		         }
		         if(avgTempStr == null||avgTempStr.length() == 0){
		        	avgTempStr  = "-5";
		         }
		         if(tempStStr == null||tempStStr.length() == 0){
		        	tempStStr  = "-5";
		         }
		         if(debug){
		        	 System.out.println("[EqlMemberStTest] key---->"+key);
		        	 System.out.println("[EqlMemberStTest] infoName---->"+iName);
		        	 System.out.println("[EqlMemberStTest] spaceAvail---->"+spaceAvailStr);
		        	 System.out.println("[EqlMemberStTest] spaceUse---->"+spaceUsedStr);
		        	 System.out.println("[EqlMemberStTest] controller---->"+ctrlsStr);
		        	 System.out.println("[EqlMemberStTest] disk---->"+disksStr);
		        	 System.out.println("[EqlMemberStTest] connection---->"+connsStr);
		        	 System.out.println("[EqlMemberStTest] avgTemp---->"+avgTempStr);
		        	 System.out.println("[EqlMemberStTest] tmpStatus---->"+tempStStr); 	
		         }
		         //Setting Temparature
		         if(tempStStr.equals("1")){
		        	tempStStr = "100";
		         }else if(tempStStr.equals("2")){
		        	 tempStStr = "0";
		         }
		  	 
		  	     double spaceAvail = Double.parseDouble(spaceAvailStr);
		  	     double spaceUse   = Double.parseDouble(spaceUsedStr);
		  	     double spaceAvailMB = -5;
		  	     double spaceReservedMB = -5;
		  	    
		  	     // Same 1024 scaling and free-space arithmetic as the branch without member names,
		  	     // with the same behaviour for -5 and zero.
		  	     if(spaceAvail >= 0){
		  	        spaceAvail = spaceAvail/(1024);
		  	     }
		  	     if(spaceUse >= 0){
		  	        spaceUse = spaceUse/(1024);
		  	     }
		  	      
		  	   double freeSpaceMB  =spaceAvail-spaceUse;
		  	   double freeSpacePercentage  = (freeSpaceMB / spaceAvail)*100;
		  	   ArrayList measureList = new ArrayList();
		  	   measureList.add(new Double(spaceAvail));            
		  	   measureList.add(new Double(spaceUse));
		  	   measureList.add(new Double(ctrlsStr));
		  	   measureList.add(new Double(disksStr));
		  	   measureList.add(new Double(connsStr));
		  	   measureList.add(new Double(avgTempStr));
		  	   measureList.add(new Double(tempStStr));
		  	   measureList.add(new Double(freeSpaceMB));
		  	   measureList.add(new Double(freeSpacePercentage));
		  	   System.out.println("[EqlMemberStTest]InfoName=====>"+iName+" "+"MeasureList:"+measureList );	
		  	   // Rows here are labelled with the possibly prefixed member name, while the other
		  	   // branch uses the inherited info field.
		  	   addNewMeasure(iName,measureList);
		         
		        }     
		     }   
		}
	
	/**
	 * Walks the given OID and returns a hashtable mapping each instance key
	 * (keys starting with "." are skipped) to its value.
	 */
	public Hashtable getMeasure(String snmpInstanceOid) {
		// Comes back empty, never null, when runSnmpCmdForOid returns false; lhs and rhs are read
		// as parallel arrays by index.
		boolean runSnmp 	       = runSnmpCmdForOid(snmpInstanceOid);
		Hashtable devInfo = new Hashtable();
		
		String oid, msg;
		msg = oid = "";
	    if( runSnmp ) {
	        for( int i = 0; i < lhs.length; i++ ){
	    		if(!lhs[i].startsWith(".")){
	    			devInfo.put(lhs[i], rhs[i]);
	    		}
	    	}
	        
	    }//end if
	    return devInfo;
	}
	
	/**
	 * Runs one pass with a fixed argument array giving host, ports, SNMP version and community
	 * instead of the command line.
	 */
	public static void main(String args[]) {
		 String [] cApp = { "-host","192.168.8.57","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public" };
		 EqlMemberStTest eqlStest = new EqlMemberStTest(cApp);
		 eqlStest.computeMeasures(new Hashtable());
	}

}
