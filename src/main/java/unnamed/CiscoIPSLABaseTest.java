/*
 * Polls IP SLA operation tables over SNMP for one reporting name and turns them into per-status,
 * per-type and per-operation metric tables plus detailed-diagnosis lines, stored in the static
 * totalHash. The constructor reads SNMP and admin-tag parameters, gives each reportingName one
 * shared lock object and last-run timestamp, and loads the diagnosis field separator once.
 * collectMetrics, holding that lock, runs setMeasures only when 90% of measurePeriod has passed
 * since the last recorded run, so instances sharing a reportingName do not poll twice per period.
 * setMeasures calls getMeasure once per column and joins the columns by key, using
 * convertHexToString and getDoubleValue to turn raw values into addresses and numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public abstract class CiscoIPSLABaseTest extends EgSnmpGenericTest {
	
	/**
	 * Last run time per reportingName, shared by all instances so any of them sees when the tables
	 * were last polled; getLastExectionTime reads it and setLastExectionTime writes it.
	 */
	private static Hashtable lastTimeHash=new Hashtable();
	/**
	 * Guards the check-then-put on syncHash in the constructor, so two instances with the same
	 * reportingName end up holding the same lock object.
	 */
	private static String gSync=new String("gSync");
	/**
	 * One lock object per reportingName, each created with new String so it is an object of its
	 * own rather than a pooled literal.
	 */
	private static Hashtable syncHash=new Hashtable();
	/**
	 * Replaced in the constructor by the shared lock for reportingName; collectMetrics
	 * synchronizes on it.
	 */
	private String sync = new String("ciscoIPSLA"); 
	/**
	 * This instance's copy of the shared timestamp in lastTimeHash, in milliseconds; it is
	 * reloaded from the table before each check.
	 */
	private long lastTime = 0;
	/**
	 * Separator placed between fields of each detailed-diagnosis line; it starts empty and is
	 * loaded once for all instances in the constructor.
	 */
	private static String fieldSep=new String("");
	/**
	 * Lock for the one-time load of fieldSep; the length check is repeated inside the lock so only
	 * the first constructor to get there performs the load.
	 */
	private static String fieldSepLock=new String("x");

              /**
               * Results per reportingName: a list of four tables in the order status, type,
               * operation, dd, replaced whole on each successful setMeasures run.
               */
              protected static Hashtable totalHash=new Hashtable();

              /**
               * Raw value of the use_admin_tagname parameter.
               */
              String adminTagName ="";
              /**
               * "ok" when use_admin_tagname was recognized, else "no"; with "no", setMeasures
               * drops every row, so the stored tables are empty.
               */
              String adminTagValue="";
              /**
               * When true, operations are keyed by their admin tag where one is set, instead of by
               * source->target address.
               */
              public boolean isAdminTagName =false;


  public CiscoIPSLABaseTest(String[] args) {
		super(args);
                snmpPortNo=getValueForParam("snmpPort");
                snmpVersion=getValueForParam("snmpVersion");
                community=getValueForParam("snmpCommunity");
		// Any value other than true, yes, false or no (ignoring case and surrounding blanks),
		// including null, leaves adminTagValue at "no".
		adminTagName= getValueForParam("use_admin_tagname");

                System.out.println("[CiscoIPSLABaseTest]  reportingName:"+reportingName+ " adminTagName::"+adminTagName);
                 if(adminTagName !=null && (adminTagName.trim().equalsIgnoreCase("true") ||
                                            adminTagName.trim().equalsIgnoreCase("yes"))){
                        isAdminTagName =true;
                        adminTagValue ="ok";
                    }
                  else if(adminTagName !=null && (adminTagName.trim().equalsIgnoreCase("false") ||
                                                   adminTagName.trim().equalsIgnoreCase("no") )){
                             isAdminTagName =false;
                             adminTagValue ="ok";
                        }
                 else{
                     adminTagValue ="no";
                     }

                isNewDynamicInfoTest=true;
               
		// Only the first instance for a reportingName creates its lock and seeds lastTimeHash with
		// lastTime 0; later instances reuse both.
		synchronized(gSync)
		{
			if(((String)syncHash.get(reportingName))==null)
			{
				String s = new String(reportingName);
				syncHash.put(reportingName,s);
				 // With a stored time of 0, the first collectMetrics sees a gap far above the
				 // limit and polls at once; the seed also gives getLastExectionTime an entry to
				 // read.
				 setLastExectionTime();
			}//put the sync Object as per test name unique value
			sync=(String)syncHash.get(reportingName);

		}
		if(fieldSep.length()==0)
		{
			synchronized(fieldSepLock)
			{
				if(fieldSep.length()==0)
				{
					// The separator comes from the agent's EgTesterInfo; every instance built
					// after this uses the same value.
					fieldSep=new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	public void collectMetrics() {
          // Holding the per-reportingName lock makes the read of the shared time, the check and
          // the poll one step for all instances sharing the name.
          synchronized(sync) {
		 getLastExectionTime();
		 long ct = System.currentTimeMillis();
		 long d = ct - lastTime;
		 // Example: measurePeriod 300000 gives a limit of 270000 ms, so a call 4.5 minutes after
		 // the last run polls while one 4 minutes after is skipped.
		 long limitTime=(long)(0.9 * measurePeriod);
		 boolean isCli=false;
		 if(d >= limitTime )
		 {
		    isCli=true;
	 	    // Storing the start time first marks this run in the shared table before the SNMP walk
	 	    // begins.
	 	    lastTime=ct;
                    setLastExectionTime();
		 }
                if(isCli) {

 			 System.err.println("Calling every five min for each reportingName:"+reportingName+" Current TIme ::"+new Date().toString());
                         setMeasures();
			 // Stamped again after setMeasures so the next interval counts from when collection
			 // ended; a 20 s walk moves the next eligible run 20 s later.
			 lastTime = System.currentTimeMillis();
			 setLastExectionTime();
	              }

 	    }	
	}

    /**
     * Walks the IP SLA tables and builds three maps, each keyed by an operation label, plus a
     * ddHash. It then stores them in totalHash under reportingName in this order: status,
     * type, operation, dd. Any exception is printed, and whatever was built before it stays
     * unstored.
     */
    public void setMeasures(){
          System.out.println("setMeasures calling");
	 try {


               // Status label to a list holding that label once per matching row, so the list size
               // is the row count for that status.
               Hashtable ciscoSLAOperationStatusHash =new Hashtable();
               // Keyed "<type name>/<operation label>", each value being the eight-number list
               // built below.
               Hashtable ciscoSLAOperationTypeHash =new Hashtable();
               // Keyed by operation label, each value being the nine-number list built below.
               Hashtable ciscoSLAOperationHash =new Hashtable();
               Hashtable sourceHash =new Hashtable();
               Hashtable sourceLagHash =new Hashtable();
               Hashtable targetHash =new Hashtable();
               Hashtable ddHash =new Hashtable();

		Hashtable measure =null;
		Hashtable measure1 =null;
		Hashtable measure2 =null;
		Hashtable measure3 =null;
		Hashtable measure4 =null;
		Hashtable measure5 =null;
		Hashtable measure6 =null;
		Hashtable measure7 =null;
		Hashtable measure8 =null;
		Hashtable measure9 =null;
		Hashtable measure10 =null;
		Hashtable measure11 =null;
		Hashtable measure12 =null;
		Hashtable measure13 =null;
		Hashtable measure14 =new Hashtable();

         	ArrayList useList=new ArrayList();

              // Each getMeasure returns one column as a table keyed by the lhs strings; the same
              // key is looked up in every column below to join them. The log lines below name the
              // first four columns rttAdminTagName, rttOperType, SLAroundTripTime and
              // rttOperationStatus.
              measure =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.1.1.3");
                measure1 =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.1.1.4");
                measure2 =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.10.1.1");
                measure3 =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.10.1.2");
                measure4 =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.2.1.37");
		measure5 =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.2.1.6");
		measure6 =getMeasure(".1.3.6.1.4.1.9.9.42.1.2.2.1.2");

                // fall back to the newer MIB when the old statistics table is empty
                boolean oldMibCompatible=true;
   	        measure7 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.49");
                // getMeasure never returns null, so only an empty table triggers the switch.
                if(measure7==null||measure7.size()<=0){
                   oldMibCompatible=false;
                   measure7 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.47");
                   }

	       // The same variables hold columns from whichever table set was chosen, so the row loop
	       // reads them identically either way.
	       if(oldMibCompatible==true) {
                      measure8 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.50");
                      measure12 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.47");
                      measure13 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.48");
                      measure9 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.46");
                      measure10 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.26");
                      measure11 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.27");
		    	measure12 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.30");
                      measure13 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.28");
                      measure14 =getMeasure(".1.3.6.1.4.1.9.9.42.1.5.2.1.42");

              }
              else {
                      // In this branch measure14 stays the empty table from its declaration, so
                      // every row's dns value falls back to -5.
                      measure8 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.48");
                      measure12 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.45");
                      measure13 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.46");
                      measure9 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.44");
                      measure10 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.26");
                      measure11 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.27");
		    	measure12 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.32");
                      measure13 =getMeasure(".1.3.6.1.4.1.9.9.585.1.3.1.1.28");

                   }

		System.out.println(" CisNexusSensorBase reportingName:"+reportingName+ " Current TIme ::"+new Date().toString()+" rttAdminTagName: "+measure);
		System.out.println(" CisNexusSensorBase reportingName:"+reportingName+ " Current TIme ::"+new Date().toString()+" rttOperType: "+measure1);
		System.out.println(" CisNexusSensorBase reportingName:"+reportingName+ " Current TIme ::"+new Date().toString()+" SLAroundTripTime: "+measure2);
		System.out.println(" CisNexusSensorBase reportingName:"+reportingName+ " Current TIme ::"+new Date().toString()+" rttOperationStatus: "+measure3);

                ArrayList critList = new ArrayList();
                ArrayList majorList = new ArrayList();
                ArrayList minorList = new ArrayList();
                ArrayList unknownList = new ArrayList();
                String adminTagNameValue ="";

		// Rows are driven by the admin tag column: a key absent there is never considered, even if
		// it has status and type values.
		if(measure!=null&&measure.size()>0){
		 Enumeration admin = measure.keys();
                  double ciscoSLArttAvgCount=0.0;
            	  while(admin.hasMoreElements()){
	                 String key = (String)admin.nextElement();
                     String tempUnitValue  =(String)measure3.get(key);
                     String tempUnitValue1 =(String)measure1.get(key);
                     // A row with no status or no type value is skipped entirely.
                     if ((tempUnitValue !=null)&&(tempUnitValue1 !=null)){
                      adminTagNameValue=(String)measure.get(key);
                      String SLAroundTripTimeValue=(String)measure2.get(key);
                      
                      String sourceName1 = (String)measure4.get(key);
                      String nbr_of_operation =(String)measure9.get(key);
                      String nbr_of_failure=(String)measure10.get(key);
                      String nbr_of_timeout=(String)measure11.get(key);
                      String tpcLineSourceNamedottedDecimal = (String)measure5.get(key);
                      String tpcLineTargetIPddottedDecimal = (String)measure6.get(key);
                      String rttSSummErrObserValue = (String)measure7.get(key);
                      String rttSSummCompObserValue = (String)measure8.get(key);
                      String meanValue = (String)measure12.get(key);
                      String avgValue  = (String)measure13.get(key);
                      String dns_PkCompleted = (String)measure14.get(key);

                    ArrayList ciscoSlaOperationRttList= new ArrayList();
                    // The raw numeric status and type codes go into the list here, before they are
                    // replaced by names below; a non-numeric code throws and ends the whole run
                    // through the outer catch.
                    ciscoSlaOperationRttList.add(new Double(tempUnitValue));
                    ciscoSlaOperationRttList.add(new Double(tempUnitValue1));

                    ArrayList ciscoSlaOperationTypelist = new ArrayList();
			        ciscoSlaOperationTypelist.add(new Double(tempUnitValue));
			        String sourceDestination = "";

                    // missing values are reported as -5
                    nbr_of_operation =(nbr_of_operation != null && nbr_of_operation.length() != 0)? nbr_of_operation:"-5";
		   meanValue =(meanValue != null && meanValue.length() != 0)? meanValue:"-5";
		   avgValue =(avgValue != null && avgValue.length() != 0)? avgValue:"-5";
                   dns_PkCompleted =(dns_PkCompleted != null && dns_PkCompleted.length() != 0)? dns_PkCompleted:"-5";


                // Status codes map to labels: 1 Ok, 3 Critical, the listed codes Down, 5 Unknown;
                // any other code drops the row.
                if (tempUnitValue != null) {
                        if(tempUnitValue.equalsIgnoreCase("1")){
				                 tempUnitValue ="Ok";
                          }
                    else  if (tempUnitValue.equalsIgnoreCase("3")) {
                         tempUnitValue = "Critical";
                         }
                     else if (tempUnitValue.equalsIgnoreCase("10") ||
                              tempUnitValue.equalsIgnoreCase("2")  ||
                              tempUnitValue.equalsIgnoreCase("14") ||
                              tempUnitValue.equalsIgnoreCase("11") ||
                              tempUnitValue.equalsIgnoreCase("7")  ||
                              tempUnitValue.equalsIgnoreCase("16") ||
                              tempUnitValue.equalsIgnoreCase("15") ||
                              tempUnitValue.equalsIgnoreCase("13") ||
                              tempUnitValue.equalsIgnoreCase("6")  ||
                              tempUnitValue.equalsIgnoreCase("8")  ||
                              tempUnitValue.equalsIgnoreCase("12") ||
                              tempUnitValue.equalsIgnoreCase("4")  ||
                              tempUnitValue.equalsIgnoreCase("9")  )  {
                         tempUnitValue = "Down";
                          }
                     else if (tempUnitValue.equalsIgnoreCase("5")) {
                              tempUnitValue = "Unknown";
                         }
		     else
		     {
			     continue;
		      }
                   }

                   // Type codes other than the nine listed drop the row, so it appears in none of
                   // the tables.
                   if (tempUnitValue1 != null) {
                       if(tempUnitValue1.equalsIgnoreCase("1")){
                              tempUnitValue1 = "ICMP Echo";
                          }
                   else if (tempUnitValue1.equalsIgnoreCase("2")) {
                          tempUnitValue1 = "Path Echo";
                      }
               else if (tempUnitValue1.equalsIgnoreCase("5")) {
                          tempUnitValue1 = "Udp Echo";
                      }
               else if (tempUnitValue1.equalsIgnoreCase("6")) {
               tempUnitValue1 = "Tcp connect";
               }
               else if (tempUnitValue1.equalsIgnoreCase("7")) {
               tempUnitValue1 = "Http";
               }
               else if (tempUnitValue1.equalsIgnoreCase("8")) {
               tempUnitValue1 = "Dns";
               }
               else if (tempUnitValue1.equalsIgnoreCase("11")) {
               tempUnitValue1 = "Dhcp";
               }
               else if (tempUnitValue1.equalsIgnoreCase("12")) {
               tempUnitValue1 = "Ftp";
               }
               else if (tempUnitValue1.equalsIgnoreCase("13")) {
               tempUnitValue1 = "Voip";
               }

               else
               {
                     continue;
               }
             }
              Double SLAroundTripTimeDouble = new Double(0.0);
              Double nbroffailure = new Double(0.0);
              Double nbroftiemout = new Double(0.0);
			        double sourceNamenums=0.0;
		    	    double sourceNamenumfail=0.0;
			        double sourceNamenumtimeout=0.0;

              double rttSSummComp=0.0;
              double rttSSummErr=0.0;

              // getDoubleValue gives 0.0 for missing or unparsable counts, so a row lacking
              // timeout or failure data still contributes.
              nbroffailure = new Double(getDoubleValue(nbr_of_failure));
              nbroftiemout = new Double(getDoubleValue(nbr_of_timeout));
              rttSSummErr=getDoubleValue(rttSSummErrObserValue);
              rttSSummComp=getDoubleValue(rttSSummCompObserValue);

                          String convertedSourceName = convertHexToString(tpcLineSourceNamedottedDecimal);
                          String convertedTargetSourceName = convertHexToString(tpcLineTargetIPddottedDecimal);

               // When measure4 holds "2" for the row, the round-trip time is divided by 1000, e.g.
               // 2500 becomes 2.5. A missing measure4 entry for the key leaves the value as read.
               if (measure4!=null) {
                           SLAroundTripTimeDouble= getDoubleValue(SLAroundTripTimeValue);
                             if ("2".equalsIgnoreCase(sourceName1)){
                                 SLAroundTripTimeDouble= SLAroundTripTimeDouble/1000.0;
                                 }
                          }


         // After the two codes the list holds round-trip time, operation count, failures plus
         // timeouts, the two summary observation values added, dns, mean and average: nine
         // entries. The "-5" defaults parse to -5.0; other non-numeric text throws and ends the
         // run.
         ciscoSlaOperationRttList.add(new Double(SLAroundTripTimeDouble));
         ciscoSlaOperationRttList.add(new Double(nbr_of_operation));
         ciscoSlaOperationRttList.add(new Double(nbroftiemout+nbroffailure));//combine the 2
         ciscoSlaOperationRttList.add(new Double(rttSSummErr+rttSSummComp));
         ciscoSlaOperationRttList.add(new Double(dns_PkCompleted));
         ciscoSlaOperationRttList.add(new Double(meanValue));
         ciscoSlaOperationRttList.add(new Double(avgValue));


        // The type list holds the status code followed by the same seven values, eight entries in
        // all.
        ciscoSlaOperationTypelist.add(new Double(SLAroundTripTimeDouble));
        ciscoSlaOperationTypelist.add(new Double(nbr_of_operation));
        ciscoSlaOperationTypelist.add(new Double(nbroffailure+nbroftiemout)); //combine
        ciscoSlaOperationTypelist.add(new Double(rttSSummErr+rttSSummComp));
        ciscoSlaOperationTypelist.add(new Double(dns_PkCompleted));
        ciscoSlaOperationTypelist.add(new Double(meanValue));
        ciscoSlaOperationTypelist.add(new Double(avgValue));


String ddLine="";
            
String key11 ="";
String key22 ="";
            if (isAdminTagName && adminTagValue.trim().equalsIgnoreCase("ok")) {
                  if(adminTagNameValue != null && adminTagNameValue.trim().length() > 0)
                   {
                        key11 = adminTagNameValue;
                        key22 =tempUnitValue1+"/"+key11;
			           }
                else
                  {
                        key11 = convertedSourceName+"->"+convertedTargetSourceName;
                        key22 =tempUnitValue1+"/"+convertedSourceName+"->"+convertedTargetSourceName;
			            }
               }
           else if (!isAdminTagName && adminTagValue.trim().equalsIgnoreCase("ok")){
                     key11 =  convertedSourceName+"->"+convertedTargetSourceName;
                     key22 =tempUnitValue1+"/"+convertedSourceName+"->"+convertedTargetSourceName;
                    }
            else{
			    // Reached when use_admin_tagname was not recognized, so the row is dropped.
			    continue;
			     }
               ciscoSLAOperationTypeHash.put(key22,ciscoSlaOperationTypelist);
               ciscoSLAOperationHash.put(key11,ciscoSlaOperationRttList);

    // ciscoSLAOperationStatusHash and ddHash are both built fresh on every call. So when a status
    // already has an entry, ddHash.get returns the list built earlier in this call.
    if(ciscoSLAOperationStatusHash!=null && ciscoSLAOperationStatusHash.containsKey(tempUnitValue)){

            // Each row adds its label once more, so the list length counts rows per status.
            List l=(List)ciscoSLAOperationStatusHash.get(tempUnitValue);
            l.add(new String(tempUnitValue));
             ciscoSLAOperationStatusHash.put(tempUnitValue,l);
            // detailed diagnosis entry for this status
            ddLine = key11+fieldSep+convertedSourceName+fieldSep+convertedTargetSourceName+fieldSep+tempUnitValue+fieldSep+ tempUnitValue1+fieldSep+SLAroundTripTimeDouble;
            // ddHash has an entry for every status already in the status table, because the else
            // branch always creates both together.
            List ddEntry1=(List)ddHash.get(tempUnitValue);
            ddEntry1.add(ddLine);
            ddHash.put(tempUnitValue,ddEntry1);

            // Down and Unknown rows are also counted under Unreachable; e.g. two Down rows and one
            // Unknown row give Down 2, Unknown 1, Unreachable 3.
            if (tempUnitValue.equalsIgnoreCase("Down")||tempUnitValue.equalsIgnoreCase("Unknown")){
                 tempUnitValue = "Unreachable";
                }
                if(tempUnitValue.equalsIgnoreCase("Unreachable")){
                  // Unreachable already exists here, since the first Down or Unknown row created
                  // it in the else branch.
                  List l1=(List)ciscoSLAOperationStatusHash.get(tempUnitValue);
                    l1.add(new String(tempUnitValue));
                    ciscoSLAOperationStatusHash.put(tempUnitValue,l1);
                   // detailed diagnosis entry for the unreachable status
                   ddLine = key11+fieldSep+convertedSourceName+fieldSep+convertedTargetSourceName+fieldSep+tempUnitValue+fieldSep+ tempUnitValue1+fieldSep+SLAroundTripTimeDouble;
                   List ddEntry2=(List)ddHash.get(tempUnitValue);
                   ddEntry2.add(ddLine);
                   ddHash.put(tempUnitValue,ddEntry2);
               }

     }else{
           // This is the first row with this status in this call. It starts a fresh status list
           // and a fresh ddHash entry for that status.
           critList = new ArrayList();

           // This fresh list becomes the status table's entry; the other list variables are not
           // kept anywhere.
           critList.add(new String(tempUnitValue));
           ciscoSLAOperationStatusHash.put(tempUnitValue,critList);

           // detailed diagnosis entry for this status
           ddLine=key11+fieldSep+convertedSourceName+fieldSep+convertedTargetSourceName+fieldSep+tempUnitValue+fieldSep+ tempUnitValue1+fieldSep+SLAroundTripTimeDouble;
           List ddEntry3=new ArrayList();
           ddEntry3.add(ddLine);
           ddHash.put(tempUnitValue,ddEntry3);

	           if(tempUnitValue.equalsIgnoreCase("Unknown") || tempUnitValue.equalsIgnoreCase("Down")){
                 tempUnitValue = "Unreachable";
                 }
           // map unknown and down status as unreachable

		 ddLine=key11+fieldSep+convertedSourceName+fieldSep+convertedTargetSourceName+fieldSep+tempUnitValue+fieldSep+ tempUnitValue1+fieldSep+SLAroundTripTimeDouble;
                   // The ddLine just built carries "Unreachable" as its status field. If an
                   // earlier Down or Unknown row already created Unreachable, the row is appended
                   // there; otherwise this starts the Unreachable list and its ddHash entry. Ok
                   // and Critical rows only get their own entries.
                   if(tempUnitValue.equalsIgnoreCase("Unreachable")){
 		                  critList = new ArrayList();
		                  majorList = new ArrayList();
           		          if(ciscoSLAOperationStatusHash!=null && ciscoSLAOperationStatusHash.containsKey(tempUnitValue))
                          {

                          List l1=(List)ciscoSLAOperationStatusHash.get(tempUnitValue);
                          l1.add(new String(tempUnitValue));
                          ciscoSLAOperationStatusHash.put(tempUnitValue,l1);
                   // detailed diagnosis entry for the unreachable status
                   List ddEntry4=(List)ddHash.get(tempUnitValue);
                   ddEntry4.add(ddLine);
                   ddHash.put(tempUnitValue,ddEntry4);
                 }else{
 		             critList = new ArrayList();
		             critList.add(new String(tempUnitValue));
		             ciscoSLAOperationStatusHash.put(tempUnitValue,critList);
                  // detailed diagnosis entry for the unreachable status
                  List ddEntry5=new ArrayList();
                  ddEntry5.add(ddLine);
                  ddHash.put(tempUnitValue,ddEntry5);
                 }
              }
             }
          }
     } 
  
	// Logs the finished tables for this reportingName before they are stored.
	System.out.println("[CiscoIPSLABaseTest] reportingName :"+reportingName+" SLAOperationStatusHash:"+ciscoSLAOperationStatusHash);       
		System.out.println("[CiscoIPSLABaseTest] reportingName :"+reportingName+" SLAOperationTypeHash:"+ciscoSLAOperationTypeHash);
		System.out.println("[CiscoIPSLABaseTest] reportingName :"+reportingName+" SLAOperationHash:"+ciscoSLAOperationHash);
		System.out.println("[CiscoIPSLABaseTest] reportingName :"+reportingName+" ddHash:"+ddHash);

           }
	  // The four maps always go into totalHash, including when no rows matched. ddHash is the
	  // table built in this call.
	  useList.add(ciscoSLAOperationStatusHash);
          useList.add(ciscoSLAOperationTypeHash);
          useList.add(ciscoSLAOperationHash);
          useList.add(ddHash);

          if (useList!=null && useList.size() > 0){
             totalHash.put(reportingName,useList);
            }
           System.out.println("CiscoIPSLABaseTest targetHost :"+targetHost+" reportingName: "+reportingName+" Current TIme ::"+new Date().toString()+"totalHash: "+totalHash);
   	}catch (Exception e) {
		// Any exception from a parse or cast ends the run here; totalHash keeps the previous
		// tables for this reportingName.
		e.printStackTrace();
		}

}

private String convertHexToString(String tempUnitValue1) {
        StringBuffer buffer = new StringBuffer();
        String type = "-";
        if (tempUnitValue1 != null && tempUnitValue1.length()!=0) {
            StringTokenizer st = new StringTokenizer(tempUnitValue1, " ");
            while (st.hasMoreTokens()) {
                String tmp = st.nextToken(" ");
                if ((tmp.indexOf("Hex:") < 0) && (tmp.indexOf(" ") < 0)) {
                    int intVal = 0;
                    if(tmp.startsWith("0x")){
                        intVal=Integer.decode(tmp);
                    }else{
                        intVal = Integer.parseInt(tmp, 16);
                    }
                    buffer = buffer.append((intVal) + ".");
                    String s = buffer.toString();
                    // type is rebuilt after each token by cutting the trailing dot, so it always
                    // holds the bytes read so far.
                    type = s.substring(0, s.lastIndexOf("."));
                }
            }
            return type;
        } else {
            return "-";
        }
    }



/**
 * Publishes this instance's lastTime under reportingName for all instances to read.
 */
private void setLastExectionTime()
 {
	lastTimeHash.put(reportingName,new Long(lastTime));
 }

 /**
  * Relies on the constructor having seeded an entry for reportingName; a missing entry would fail
  * when unboxing the Long.
  */
 private void getLastExectionTime()
 {
	 lastTime=((Long)lastTimeHash.get(reportingName)).longValue();
 }


/**
 * Runs the SNMP walk for one column and, on success, copies the inherited lhs/rhs result arrays
 * into a table keyed by lhs, skipping keys that begin with ".". On failure or an exception it
 * returns an empty table, never null.
 */
public Hashtable getMeasure(String oid) {
        boolean bool = runSnmpCmdForOid(oid);
        String w1="";
        String w2="";
           Hashtable mibTable = new Hashtable();

        try  {
            if (bool) {
                for (int i=0; i<lhs.length; i++)
                  {
		    if (!lhs[i].startsWith(".")) {
                      mibTable.put(lhs[i],rhs[i]);
		     }
                   }
               }
  	  } catch (Exception e) {
               logToErrorFile("Error :","CiscoIPSLABaseTest error occured in getMeasure",e.toString());
               e.printStackTrace();
          }
       return mibTable;
       }

        /**
         * Parses a double value, returning 0.0 if it cannot be parsed.
         * @param rttSSummCompObserValue
         * @return double
         */
        private double getDoubleValue(String rttSSummCompObserValue) {
            // Null input also gives 0.0, since Double.parseDouble throws on null and the catch
            // keeps the default; e.g. "2500" gives 2500.0 and "abc" gives 0.0.
            double rttSSummCompObserNum = 0.0;
            try {
                rttSSummCompObserNum = Double.parseDouble(rttSSummCompObserValue);
            } catch (Exception e) {
                System.out.println("[CiscoIPSLABaseTest] Exception in getDoubleValueMethod:"+e);
                e.printStackTrace();
            }
            return rttSSummCompObserNum;
        }

	public static void main(String[] args) {

		String [] arg={"-host","192.168.10.247","-port","NULL","-snmpPort","161",
		"-snmpversion", "v1", "-snmpCommunity", "public"};

      }

}
