package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * CCMS Measurement test of Status of RFC connection to destination via SAP JCo 2.x version.
 */
public class AsAbapRfcDnJco2Test extends AsAbapJco2Base {
	
	private static String sync0 = new String("x");   // to synchronize code which only needs to be run once-only 
	
	//********************************************************************************************************************
	// Instance Members
	
	protected ArrayList jCo2MeasureArrayList = new ArrayList();

	public static final ArrayList debugMeasureNames;
	static { 
				debugMeasureNames = new ArrayList(); 
				debugMeasureNames.add("is Available?");
			}

	public static final int MAX_DESTINATIONS = 150;
	
	//********************************************************************************************************************
	// Instance Members
	
	public ArrayList inclDestList = new ArrayList(); 
	public ArrayList exclDestList = new ArrayList();  
	public Hashtable destinationTbl = new Hashtable();   // rebuilt on refresh. All inclDest and exclDest filters are applied at this point.
	
	public ArrayList  priorityDestList = new ArrayList();
	
	public Hashtable    destTypeFlagTbl = new Hashtable(); // saves value of boolean type properties at initialization
	public Hashtable unreachableDestDDTbl = new Hashtable();
	
	public ArrayList arrAllDest   = new ArrayList();	
	public ArrayList arrAllDestClone  = new ArrayList();	
	public ArrayList arrFastDest = new ArrayList();
		
	public ArrayList unReachSkipDest = new ArrayList();
	public Hashtable slowSkipDest = new Hashtable();
	public ArrayList arrCheckedDest  = new ArrayList();
	
	public long runTimeCutoff = 0;   // millisecond system cutoff time 
	public int timesSinceRefresh=0;        // counts how many measuring periods since last refresh of the list of destinations
	
	public static final int REFRESH_EVERY_X_MP = 3;
	public static final int SLOW_CUTOFF_MILLIS = 5000;
	public static final long destRefreshCutoff = 24 * 60 * 60 * 1000;  // 24 hours cutoff for refresh of all destinations 
	
	public int destCount = 0;
	public boolean wasTestIncomplete = false;   
	
	//********************************************************************************************************************
	
	public static final Hashtable destTypeCodeTbl;       // mapping of destination type codes to destination types
	static { destTypeCodeTbl = new Hashtable();
				 destTypeCodeTbl.put("3", "ABAP connections");
				 destTypeCodeTbl.put("I", "Internal connections");
				 destTypeCodeTbl.put("L", "Logical connections");
				 destTypeCodeTbl.put("S", "SNA/CPI-C connections");
				 destTypeCodeTbl.put("T", "TCP/IP connections");
				 destTypeCodeTbl.put("X", "ABAP driver connections");
			}
			
	//********************************************************************************************************************
	
	public AsAbapRfcDnJco2Test( String[] userCommandLineParams )
	{ super( userCommandLineParams );
		setMeasureCount( measureCount );
		
		// Integer division comes first, so the result is truncated to a multiple of 70 ms; with a
		// period of 60000 ms this gives 600 * 70 = 42000 ms. A period under 100 ms yields a cutoff
		// of 0, and every destination check would then stop after its first measurement.
		runTimeCutoff = measurePeriod / 100 * 70;  // 70 percent of the measuring period
 
		printOut("runTimeCutoff = " + runTimeCutoff);
		String valueForParam=null;
		String _dest=null;
		
		// parameter Include_destination_patterns : comma separated list of patterns
		valueForParam = getValueForParam("Include_destination_patterns");   // no default for this one
		if ((valueForParam != null) && (valueForParam.equalsIgnoreCase("none")==false) )
		 {  StringTokenizer toker = new StringTokenizer(valueForParam,",");
				while (toker.hasMoreTokens() )
				{ _dest = toker.nextToken();
					_dest = replaceAll(_dest,"*","");  // remove wildcard character
					_dest = _dest.toUpperCase();      // all destinations on SAP Systems are in uppercase
					this.inclDestList.add( _dest );
				}  // end while
		   }
		printOut("Converted Destination patterns to include by default : " + inclDestList.toString()); 
		
		// parameter Exclude_destinations_patterns : comma separated list of patterns
		valueForParam = getValueForParam("Exclude_destinations_patterns");
		if ((valueForParam != null) && (valueForParam.equalsIgnoreCase("none")==false) )
		 {  StringTokenizer toker = new StringTokenizer(valueForParam,",");
				while (toker.hasMoreTokens() )
				{ _dest = toker.nextToken();
					_dest = replaceAll(_dest,"*","");    // remove wildcard character
					_dest = _dest.toUpperCase();        // all destinations on SAP Systems are in uppercase
					this.exclDestList.add( _dest );
				}  // end while
		   }
		printOut("Converted Destination patterns to exclude by default : " + exclDestList.toString()); 
		
		
		// parameter Monitor_ABAP_connections=yes
		// parameter Monitor_internal_connections=yes
		// parameter Monitor_logical_connections=yes
		// parameter Monitor_SNA/CPI-C_connections=yes
		// parameter Monitor_TCPIP_connections=yes
		// parameter  Monitor_ABAP_driver_connections=no
		
	  valueForParam = getValueForParam("Monitor_ABAP_connections");
	  if ((valueForParam != null) && valueForParam.equalsIgnoreCase("no")) 
	      destTypeFlagTbl.put("3", Boolean.FALSE);  // user has turned this type off 
	  else     
	      destTypeFlagTbl.put("3", Boolean.TRUE);   // otherwise use default which is true.
			      
	  valueForParam = getValueForParam("Monitor_internal_connections");
	  if ((valueForParam != null) && valueForParam.equalsIgnoreCase("no")) 
	      destTypeFlagTbl.put("I", Boolean.FALSE);  // user has turned this type off 
	  else  
	     destTypeFlagTbl.put("I", Boolean.TRUE);    // otherwise use default which is true.   
	   
	  valueForParam = getValueForParam("Monitor_logical_connections");
	  if ((valueForParam != null) && valueForParam.equalsIgnoreCase("no")) 
	     destTypeFlagTbl.put("L", Boolean.FALSE);  // user has turned this type off 
	  else  
	     destTypeFlagTbl.put("L", Boolean.TRUE);    // otherwise use default which is true.
	       
	  valueForParam = getValueForParam("Monitor_SNA/CPI-C_connections");
	  if ((valueForParam != null) && valueForParam.equalsIgnoreCase("no")) 
      destTypeFlagTbl.put("S", Boolean.FALSE);  // user has turned this type off 
	  else  
      destTypeFlagTbl.put("S", Boolean.TRUE);    // otherwise use default which is true.           
	  
	
	   valueForParam = getValueForParam("Monitor_TCPIP_connections");
     if ((valueForParam != null) && valueForParam.equalsIgnoreCase("no")) 
          destTypeFlagTbl.put("T", Boolean.FALSE);  // user has turned this type off 
     else 
       destTypeFlagTbl.put("T", Boolean.TRUE);      // otherwise use default which is true.  
     
	 
	   valueForParam = getValueForParam("Monitor_ABAP_driver_connections");
     if ((valueForParam != null) && valueForParam.equalsIgnoreCase("no")) 
          destTypeFlagTbl.put("X", Boolean.FALSE);  // user has turned this type off 
     else
          destTypeFlagTbl.put("X", Boolean.TRUE);    // otherwise use default which is true.
	
       printOut("destTypeFlagTbl is " + destTypeFlagTbl.toString());
       
       if (fieldSep.length() == 0) 	{ 
			  synchronized(sync0) {
				// The second check inside the lock keeps concurrent constructors from fetching the
				// separator more than once. This relies on fieldSep being shared state.
				if (fieldSep.length() == 0 )  {  // only need to do this once
					   EgTesterInfo eghelper = new EgTesterInfo("agent");
					    fieldSep = eghelper.getDDSeparator1();
					 }  // end if
			  	}  // end sync
		 	}  // end if		
  	
 	}
	
 @Override
 public void freeTest() {   // wipe out memory
		// Only the unreachable-details table is reset. The fast list, the skip counters and the
		// destination list persist across periods.
		unreachableDestDDTbl = new Hashtable();
 }
	
 public boolean refreshRfcDestinations() { 
 	printOut("DEBUG : refreshRfcDestinations called");
 	this.timesSinceRefresh++;
 	// The full list is reloaded on the first call, whenever the table is empty, and otherwise once
 	// every REFRESH_EVERY_X_MP + 1 calls, because the counter is reset to 0 and then incremented
 	// before the test. With 3 this means calls 1, 5, 9 and so on.
 	if (( this.timesSinceRefresh <= REFRESH_EVERY_X_MP) && (destinationTbl.size() > 0)) { 
 		return (true);   // no need to refresh right now.
 	}
 	
 	else {   // do the expensive lookup to request the list of rfc destinations from the RFC server itself.
 		this.timesSinceRefresh=0;  // reset counter
 	 	printOut("Querying list of RFC destinations");
		this.destinationTbl =  new Hashtable();  
		this.priorityDestList = new ArrayList();
		
		JCO.Client mySAPConnection = null;
		try {  mySAPConnection = getConnection();
		} catch (Exception e) {
			printOut("ERROR : Exception while getting connection from pool " 
					+ thisServer + " : " + e.toString() );
			logToErrorFile( "ERROR", entity + "  " + thisServer
					, "Exception while getting connection from pool " + thisServer + " : " + e.toString() );
			releaseClient( mySAPConnection );
			return(false);  // could not connect
		}
		
		JCO.Function function = createFunction("RSSEM_RFC_DESTINATIONS_GET");
	  if (function == null){  // function could not be created
			  releaseClient( mySAPConnection );
			  return(false);   // don't try to continue testing.
		}

		// do the query to get list of RFC destinations on CCMS Server.
		try {  this.executeFunction(function, mySAPConnection,false);
		} catch ( Exception e )  {
			printOut("Error : Exception while executing RSSEM_RFC_DESTINATIONS_GET : " + e.toString() );
			logToErrorFile( "ERROR", entity + " : " + reportingName 
						, "Exception while executing RSSEM_RFC_DESTINATIONS_GET : " + e.toString() );
			e.printStackTrace();
			releaseClient( mySAPConnection );
			return(false);
		}
		
		JCO.Table tblRfcDest = function.getTableParameterList().getTable("ET_RFCDEST"); 
		 		
		String destination=null;  
		String type=null;
		destCount = 0;
		ArrayList subdestList=null;  // used when each new destination found
		boolean include=false;     // until we match some pattern
	  int n=0;
	  StringBuffer skippedDestinationsBuff = new StringBuffer();
	  arrAllDestClone = new ArrayList();
		
	  for (int ii=0; ii < tblRfcDest.getNumRows() ; ii++) {
			include=false; // reset to false until match
			tblRfcDest.setRow(ii);
			destination = tblRfcDest.getString("RFCDEST").trim();   // name of RFC destination
			type  = tblRfcDest.getString("RFCTYPE").trim();         // type of RFC destination
			// trim() never returns null, so only an empty type or the codes G and H are dropped
			// here. The type and the name are appended with no separator between entries.
			if ( (type == null) || (type.length() <= 0) || (type.equals("G") ) || (type.equals("H") ) ) {
				// skip destinations without a type code and those of type G or H
				skippedDestinationsBuff.append(type + "/ " + destination   );
				continue;
			}
			
			// A type bucket is created even when the destination goes on to be rejected by every
			// filter below, so destinationTbl may hold empty lists.
			subdestList = (ArrayList) destinationTbl.get(type);
			if ( subdestList == null) { 
				subdestList = new ArrayList();
				this.destinationTbl.put(type, subdestList);
			}  // end if 

			Boolean bFlag = (Boolean) destTypeFlagTbl.get( type );
			if (bFlag == null) { 
				printOut("Unknown RFC destination type " + type );
				bFlag = Boolean.TRUE;
			}
			
			// The filters are checked in order. A matching include pattern always admits the
			// destination and makes it a priority. Otherwise, when exclude patterns exist, any
			// name that matches one of them is rejected. Only when neither rule applies does
			// the per-type flag decide.
			if ( (this.inclDestList.size() > 0 ) &&  (includeDestination(destination) == true)) { 
				this.priorityDestList.add(destination);
				include = true;
			}
			else if (	(this.exclDestList.size() > 0 ) &&   (excludeDestination(destination) == true) ) { //  <-- exclude it
				// destination will be skipped since it matches an exclude pattern
			  include=false;
			}
			else if (bFlag == Boolean.TRUE) {   // nothing excluded it. So see if user wanted to monitor this type. 
				include=true;
			}
			
			if (include) { 
				arrAllDestClone.add(destination);
				subdestList.add( destination );   // add destination to the list for this type of destinations
				destCount++;
				// The list stops at MAX_DESTINATIONS admitted destinations, so at most 150 are
				// checked. Destinations later in the RFC table are silently left out until the
				// next refresh.
				if (destCount >= MAX_DESTINATIONS) {
					printOut("Warning! Too many RFC destinations : " +  destCount + " encountered. Max is " + MAX_DESTINATIONS + ". Skipping any remaining destinations");
					logToErrorFile( "warning", entity, "Too many RFC destinations : " +  destCount + " encountered. Skipping any remaining destinations");
					printOut("DEBUG : RFM output : " + tblRfcDest.toString());
					break;   // out of for loop
				}
			}  // end if(include==true)
		} // end for 
		
		printOut("Destinations skipped : " + skippedDestinationsBuff.toString());
		printOut("Got " + destCount + " destinations"  );
		printOut("destinations collected by type : " + destinationTbl.toString());
		printOut("Priority destinations matched : " + this.priorityDestList);
		
	  releaseClient( mySAPConnection );
	  
	  } // end else 
   return(true);   // proceed with the destination list
	} // end refreshRfcDestinations
 
 boolean includeDestination(String destination) { 
   String strInclDest=null;
   
   if (inclDestList.size() == 0 ) return( true );  // our job is easy - no need to test without filters so get out early.

   destination = destination.toUpperCase();     // all destinations on SAP are in uppercase
   
 	 for (int ii=0; ii < inclDestList.size() ; ii++) {
 		 strInclDest = (String) inclDestList.get(ii);
 		 // The match is a plain substring test after the wildcards have been removed. For example,
 		 // the pattern "*PRD*" becomes "PRD" and matches "XPRD01". An empty pattern would match
 		 // every name.
 		 if (destination.indexOf( strInclDest)  > -1)   // don't worry about which ones match - just need True or false.
 			 {
 			   return( true );  // found match
 			 }
 	 }  // end for
   
   return( false );  // no matches found
 }
 
 boolean excludeDestination(String destination) { 
   if (exclDestList.size() == 0) return(false); // our job is easy - no filters so no need to exclude any. We get false and get out early.
   
   String strExclDest=null;
 	 for (int ii=0; ii < exclDestList.size() ; ii++) {
 		 strExclDest = (String) exclDestList.get(ii);
 		 // Unlike the include test, the name is not uppercased here. The patterns are stored
 		 // uppercase, so a lowercase name never matches an exclude pattern.
 		 if (destination.indexOf( strExclDest)  > -1)   // don't worry about which ones match - just need True or false.
 			 {
 			   return( true );  // found match so return true.
 			 }
 	 }  // end for
   
   return( false );  // no matches found, so do not exclude. Return false
 }

 
 TreeMap getDestinationMeasures() {  // do the work for one monitoring period.

	long testStartTime_milis = System.currentTimeMillis();
	long runTimeMillis=0;
	long checkedDestinationSize=0;
	TreeMap measureTbl = new TreeMap();
	// This clone is replaced below by a clone of arrAllDestClone before it is ever read.
	arrAllDest= (ArrayList) arrAllDest.clone();	
	
 	printOut("wasTestIncomplete = " + wasTestIncomplete);
 	
 		if (!refreshRfcDestinations())
 		{ 	
 			printOut("ERROR :refreshRfcDestinations :  Exception while getting destination list"  );
 			logToErrorFile( "ERROR", entity, "refreshRfcDestinations : Exception while getting destination list " );
 	 		return( measureTbl );  // abort this measuring period.	
 		}
 	
 	JCO.Function function=null;
 	JCO.Client mySAPConnection = null;
 	long start = 0;
 	long end = 0;
 	int jj;
 	
	try {  mySAPConnection = getConnection();
	} catch (Exception e) {
		printOut("ERROR : Exception while getting connection from pool for monitoring RFC destinations : " 
				+ thisServer + " : " + e.toString() );
		logToErrorFile( "ERROR", entity + "  " + thisServer
				, "Exception while getting connection from pool for monitoring RFC destinations : " 
					+ thisServer + " : " + e.toString() );
		releaseClient( mySAPConnection );
		return(measureTbl);  // could not connect => test is aborted. don't try to continue testing. 
	}
	
	
	
	String tblKey = null;      // code used to identify measure
	String type = null;    // type of the destination
	String typeDescription = null;  // full text description of the type
	String destination = null;     // destination name
	ArrayList subarrayDest = null;  // destinations of one type
	ArrayList listMeasures = null;  // measures of one destination
	long rfcDelay=0;              // time taken for RFC call to complete
	
	Enumeration dests = destinationTbl.keys();      // list of destination types
	printOut("1. Processing " + priorityDestList.size() + " priority destinations");
	int dest_count= 0;
	long start_time_of_all_priority_dest = System.currentTimeMillis();
	arrCheckedDest = new ArrayList();
	// arrAllDest starts each period as every admitted destination. Each phase removes the names it
	// has checked, so the cutoff messages list what was still pending.
	arrAllDest = (ArrayList) arrAllDestClone.clone(); // restore all destinations to get the ones that have not been checked yet.
	ArrayList slowDestWithMoreThan5SecTime = new ArrayList(); // destinations whose check took longer than SLOW_CUTOFF_MILLIS
	
	// Types are visited in Hashtable order, which is not defined. Only names in priorityDestList
	// are checked in this phase.
	while (priorityDestList.size() > 0 && dests.hasMoreElements() )
	{
		type = (String) dests.nextElement();
		subarrayDest = (ArrayList) destinationTbl.get(type);
		typeDescription = (String) destTypeCodeTbl.get(type);      
		if (typeDescription==null) typeDescription = "Type " + type;  // in case we get a new type somehow which is not in list
		if (subarrayDest.size() > 0 )  printOut( "Monitoring destinations for type " + typeDescription);

		 
		for (jj=0; (   jj < subarrayDest.size() ); jj++)
		{ // loop over list of destinations for one destination type
			start=0;
			end=0;
			destination = (String) subarrayDest.get(jj);
			if (priorityDestList.contains(destination) ) {  //Process only the priority destination
				dest_count++;
				printOut("Checking priority destination " + dest_count + " : " + destination  );
				arrCheckedDest.add(destination);
			
					function = createFunction( "RFC_GET_SYSTEM_INFO" );
					if (function == null)  // function could not be created
				      break; // skip the remaining destinations of this type
					function.getImportParameterList().setValue( destination, "DESTINATION" );
			 
				 try {	start = System.currentTimeMillis();
				 			executeFunction(function , mySAPConnection, false);
				 } catch (Exception e) {
				 			printOut("Error : Exception while executing RFC_GET_SYSTEM_INFO : " + e.toString() );
				 			logToErrorFile( "ERROR", entity + " : " + reportingName 
										  , "Exception while executing RFC_GET_SYSTEM_INFO : " + e.toString() );
				 			e.printStackTrace();
				 			// The client is kept here, and the loop continues with the same
				 			// mySAPConnection for the remaining destinations.
				 			tblKey = typeDescription + ":" +  destination;
				 			listMeasures = new ArrayList();
				 			listMeasures.add( new Double(0) ); // this subdestination is not reachable
				 			// now save some details about the destination for use by the ddc so operators know.
				 			StringBuffer sb=new StringBuffer();
				 			// A call that throws leaves no structure to read, so all seven detail
				 			// columns are "-". This keeps the column count the same as the
				 			// reachable-detail layout below.
				 			sb.append("-").append(fieldSep);
				 			sb.append("-").append(fieldSep);
				 			sb.append("-").append(fieldSep);
				 			sb.append("-").append(fieldSep);
				 			sb.append("-").append(fieldSep);
				 			sb.append("-").append(fieldSep);
				 			sb.append("-");
				 			unreachableDestDDTbl.put(tblKey, sb.toString());  // put into special table for ddc to detect a critical alert
				 			measureTbl.put(tblKey, listMeasures);    // unreachable destination
				 			// destination obviously unreachable. Go to the next one.
				 			continue;  // to next destination. Do not try to parse the output.
				 	}  // end catch()
			 
			 	end = System.currentTimeMillis();
			 	rfcDelay = end - start;
			 	printOut("priority Destination " + destination + " checked in " + rfcDelay + " ms");
			 	if (rfcDelay > SLOW_CUTOFF_MILLIS) { 
			 		printOut("Found slow dest " + destination);
			 		slowDestWithMoreThan5SecTime.add(destination);
				 }
				
			 	// even if there was some error it is possible that RFC_GET_SYSTEM_INFO function suceeded
				// but told us the results of trying with other sub-destinations. It is also possible
				// that the data in RFCSI_EXPORT (structure) is not all useful and some is in the other 2 fields.
				String detailedCommunicationMsg = function.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
				String detailedSystemMsg = function.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");
				
				String trimmedCommMsg = detailedCommunicationMsg.trim();
				String trimmedSysMsg = detailedSystemMsg.trim();

				JCO.Structure rfcsi = function.getExportParameterList().getStructure("RFCSI_EXPORT"); // get the returned Structure
				 String reachableHost;
				 String sysID;
				 String dbName;
				 String kernelRelease;
				 String ipAdddress;
				 reachableHost = getDDColumn(rfcsi,"RFCHOST");
				 sysID = getDDColumn(rfcsi,"RFCSYSID");
				 dbName = getDDColumn(rfcsi,"RFCDBSYS");
				 kernelRelease = getDDColumn(rfcsi,"RFCKERNRL");
				 ipAdddress = getDDColumn(rfcsi,"RFCIPADDR");
				 
				// string code used to identify this measure within TreeMap.
				 tblKey = typeDescription + ":" +  destination;  
				 listMeasures = new ArrayList();
				 // A destination counts as reachable (1) only when both returned messages are
				 // blank. Any text in either message records 0 and stores the details.
				 if ((trimmedCommMsg.length() == 0)  && (trimmedSysMsg.length() == 0 ) )	{ 
				 	listMeasures.add( new Double(1) ); 
					 printOut("Destination " + tblKey + " reachable.");
				 } 
				 else {  
					// measure measureValue is 0 because destination is unreachable. 
					listMeasures.add( new Double(0) );
							
					// Blank messages are replaced with "-" so that the separated record never
					// holds an empty column.
					if (trimmedCommMsg.length()==0) trimmedCommMsg="-";  
					if (trimmedSysMsg.length()==0) trimmedSysMsg="-";
					printOut("Destination " + tblKey + " unreachable");
					printOut("Communication message :  " + trimmedCommMsg);
					printOut("System message : " + trimmedSysMsg);
				
					// now save some details about the destination for use by the ddc so operators know.
					StringBuffer sb=new StringBuffer();
					sb.append(reachableHost).append(fieldSep);
					sb.append(ipAdddress).append(fieldSep);
					sb.append(trimmedCommMsg).append(fieldSep);
					sb.append(trimmedSysMsg).append(fieldSep);
					sb.append(sysID).append(fieldSep);
					sb.append(dbName).append(fieldSep);
					sb.append(kernelRelease);
			
					unreachableDestDDTbl.put(tblKey, sb.toString());  // put into special table for ddc to detect a critical alert
				}	 
				measureTbl.put(tblKey, listMeasures); 

				// Check if monitoring needs to continue or be suspended to meet a tight timetable			
				runTimeMillis = System.currentTimeMillis() - testStartTime_milis;
				if (runTimeMillis >= runTimeCutoff)  
				{  // Runtime is about to get exceeded.
				 				// This count is an estimate. It subtracts the measured entries
				 				// from destCount, which is the admitted total from the last
				 				// refresh.
				 				int skippedDestCount = destCount - measureTbl.size();  // compute how many destinations skipped
				 				logToErrorFile( "Error", entity , "Runtime about to get exceeded : "  + runTimeMillis + ". Skipped " + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest);
				 				printOut("Error : Runtime about to get exceeded " + runTimeMillis + ".Skipped " + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest );
				 				wasTestIncomplete = true; 
				 				releaseClient( mySAPConnection );
				 				return( measureTbl );
				}
				wasTestIncomplete = false;
				} //end if
		}  
	 // This test repeats after each type. runTimeMillis is updated only after a successful check,
	 // so it can be stale.
	 if (runTimeMillis >= runTimeCutoff) {
			printOut("Runtime exceeded : " + runTimeMillis);
			wasTestIncomplete = true; 
			return( measureTbl );
	}
 	 wasTestIncomplete = false;
}

 long end_time_of_all_priority_dest = System.currentTimeMillis() ;
 printOut("Completed priority destination checking in milliseconds : " +  (  end_time_of_all_priority_dest - start_time_of_all_priority_dest   ));
 //Proceed to check remaining destination	 
 printOut("Processed " + dest_count + " priority destinations");
 // arrFastDest is never filled in the code shown except by promotions in the slow phase. On the
 // first period it is empty and this phase is skipped entirely, because of the loop guard.
 printOut("2. Processing " + arrFastDest.size() + " Fast destinations" );
 arrAllDest.removeAll(arrCheckedDest);
 printOut("Removing checked priority dest size : " + arrCheckedDest.size() + ". Fast destinations size is now " + arrFastDest.size());
 dest_count = 0;
 long start_time_of_fast_dest = System.currentTimeMillis() ;
 arrCheckedDest = new ArrayList();
 
 Enumeration tempTblTypes = destinationTbl.keys();
 
 outerLoop : while (tempTblTypes.hasMoreElements()  && (arrFastDest.size() > 0))   // loop over the different types of destinations from that table
	{ type = (String) tempTblTypes.nextElement();
	 	subarrayDest = (ArrayList) destinationTbl.get(type);     // list of destinations of this one type

		// okay convert short code used to identify this type of destination 
		// into full text description.
		typeDescription = (String) destTypeCodeTbl.get(type);      
		if (typeDescription==null) typeDescription = "Type " + type;  // in case we get a new type somehow which is not in list

		if (subarrayDest.size() > 0 )  printOut( "Monitoring destinations for type " + typeDescription);
		
		start=0;
		end=0;

		// now do the checks to test each destination name
		for (jj=0; (   jj < subarrayDest.size() ); jj++)
		{ // loop over list of destinations for one destination type
			start=0;
			end=0;
			destination = (String) subarrayDest.get(jj);
			// A destination in its skip window counts its remaining skips down once per measuring
			// period. When the count reaches 1 it leaves unReachSkipDest, so the check below tests
			// it again in this same pass. A count already at 1 is left alone, because the
			// unreachable branch handles the expiry.
			if(slowSkipDest.containsKey(destination) && unReachSkipDest.contains(destination) ) //Update the slowSkipDest 
			{	int startSkipCount = (Integer) slowSkipDest.get(destination);
				if( startSkipCount != 1)
				{	startSkipCount = startSkipCount - 1;
					if(startSkipCount == 1)
						unReachSkipDest.remove(destination);
					slowSkipDest.put(destination, new Integer(startSkipCount));
				}
			}			
			// A destination is checked here only if it has not been checked yet this period, is
			// classed as fast, and is not inside a skip window.
			if (arrAllDest.contains(destination) && arrFastDest.contains(destination) && (!unReachSkipDest.contains(destination))) //Process only the unchecked, not skipped Fast destinations
			{	dest_count++;
				printOut("Checking Fast destination " + dest_count + " : " + destination);
				arrCheckedDest.add(destination);
				function = createFunction("RFC_GET_SYSTEM_INFO");
				if (function == null)
				break; // skip the remaining destinations of this type
				function.getImportParameterList().setValue(destination, "DESTINATION");
				try
				{ start = System.currentTimeMillis();
				executeFunction(function, mySAPConnection,false);
				} catch (Exception e) {
					end = System.currentTimeMillis();
					rfcDelay = end - start;
					printOut("Error : Exception while executing RFC_GET_SYSTEM_INFO : " + e.toString() );
					logToErrorFile( "ERROR", entity + " : " + reportingName 
								  , "Exception while executing RFC_GET_SYSTEM_INFO : " + e.toString() );
						e.printStackTrace();
						tblKey = typeDescription + ":" +  destination;
						listMeasures = new ArrayList();
						listMeasures.add( new Double(0) ); // this subdestination is not reachable							
						StringBuffer sb=new StringBuffer();
						sb.append("-").append(fieldSep);
						sb.append("-").append(fieldSep);
						sb.append("-").append(fieldSep);
						sb.append("-").append(fieldSep);
						sb.append("-").append(fieldSep);
						sb.append("-").append(fieldSep);
						sb.append("-");
						unreachableDestDDTbl.put(tblKey, sb.toString());  // put into special table for ddc to detect a critical alert
						measureTbl.put(tblKey, listMeasures);    // unreachable destination	
						continue;  // to next destination. Do not try to parse the output.
				}  // end catch()
			
				end = System.currentTimeMillis() ;
				rfcDelay = end - start;
						
				printOut("Fast Destination " + destination + " checked in " + rfcDelay + " ms");
				String detailedCommunicationMsg = function.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
				String detailedSystemMsg = function.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");
				
				String trimmedCommMsg = detailedCommunicationMsg.trim();
				String trimmedSysMsg = detailedSystemMsg.trim();
			
				JCO.Structure rfcsi = function.getExportParameterList().getStructure("RFCSI_EXPORT"); // get the returned Structure
				String reachableHost;
				String sysID;
				String dbName;
				String kernelRelease;
				String ipAdddress;
				reachableHost = getDDColumn(rfcsi,"RFCHOST");
				sysID = getDDColumn(rfcsi,"RFCSYSID");
				dbName = getDDColumn(rfcsi,"RFCDBSYS");
				kernelRelease = getDDColumn(rfcsi,"RFCKERNRL");
				ipAdddress = getDDColumn(rfcsi,"RFCIPADDR");
			
				// string code used to identify this measure within TreeMap.
				tblKey = typeDescription + ":" +  destination;  
				listMeasures = new ArrayList();
				if ((trimmedCommMsg.length() == 0)  && (trimmedSysMsg.length() == 0 ) )	{ 
					listMeasures.add( new Double(1) ); 
					printOut("Destination " + tblKey + " reachable.");
						// Remove the destination from list "slowDestWithMoreThan5SecTime" if it already exist in it
						if(slowDestWithMoreThan5SecTime.contains(destination))
								slowDestWithMoreThan5SecTime.remove(destination);
						 /*************Remove from fast and unreachble slow queue list*/
							 if(slowSkipDest.containsKey(destination))
								 slowSkipDest.remove(destination);
							 if(slowSkipDest.containsKey(destination+"_FixedCount"))
								 slowSkipDest.remove(destination+"_FixedCount");
							 
							 if(unReachSkipDest.contains(destination))
								 unReachSkipDest.remove(destination);
							/*****************************************************************/
				}  
				else 
				{  
					// measure measureValue is 0 because destination is unreachable. 
					listMeasures.add( new Double(0) );
					if (trimmedCommMsg.length()==0) trimmedCommMsg="-";  
					if (trimmedSysMsg.length()==0) trimmedSysMsg="-";
					printOut("Destination " + tblKey + " unreachable");
					printOut("Communication message :  " + trimmedCommMsg);
					printOut("System message : " + trimmedSysMsg);
									
					// now save some details about the destination for use by the ddc so operators know.
					StringBuffer sb=new StringBuffer();
					sb.append(reachableHost).append(fieldSep);
					sb.append(ipAdddress).append(fieldSep);
					sb.append(trimmedCommMsg).append(fieldSep);
					sb.append(trimmedSysMsg).append(fieldSep);
					sb.append(sysID).append(fieldSep);
					sb.append(dbName).append(fieldSep);
					sb.append(kernelRelease);
							
					//***************************************		
					//Update the list that is used for skipping the unreachble slow queue destination
												
					if(slowSkipDest.containsKey(destination))
					{	int startSkipCount = (Integer) slowSkipDest.get(destination);
							// The countdown has expired and the destination is still unreachable.
							// It goes back into the skip list, and the next window is longer than
							// the last.
							if( startSkipCount  == 1)
							{  int fixedCount = (Integer) slowSkipDest.get(destination+"_FixedCount");
							   unReachSkipDest.add(destination);
								
							   // The skip count doubles on each expiry while unreachable: 3, 6,
							   // 12, 24, 48, 96, 192, 384, 768, then 768 + 96 = 864. Once it is
							   // 864 neither branch changes it, so 864 is the ceiling.
							   if (fixedCount < 768) 	// double the skip count up to 768
								   fixedCount  *=  2;
								else if (fixedCount == 768) // final skip count is 864
									fixedCount  += 96;
								   slowSkipDest.put(destination, new Integer(fixedCount ));
								   slowSkipDest.put(destination+"_FixedCount", new Integer(fixedCount ));
							}
							else
							{
								startSkipCount = startSkipCount - 1;
								slowSkipDest.put(destination, new Integer(startSkipCount));
							}
					}
					else
					{
						   // A first unreachable result only starts the countdown. The destination
						   // is skipped only after 3 further unreachable results (3 -> 2 -> 1,
						   // then the expiry above).
						   int initialCheckCount = 3;
						   slowSkipDest.put(destination,  new Integer(initialCheckCount ));  // New destination that is entering in slowSkipDest so put its starting count for skipping
						   slowSkipDest.put(destination+"_FixedCount", new Integer(initialCheckCount)); //Store its fixed skip count which doubles each time the destination stays unreachable
					}						
							
					//*****************************************
					unreachableDestDDTbl.put(tblKey, sb.toString());  // put into special table for ddc to detect a critical alert
					// Fast destinations are demoted only when they are both unreachable and slower
					// than SLOW_CUTOFF_MILLIS. A slow call that succeeds keeps its fast status.
					if (rfcDelay > SLOW_CUTOFF_MILLIS) {   //checking whether any fast destination is being above cutoff
							printOut("Fast destination " + destination + " reclassified as slow");
							arrFastDest.remove(destination);// remove the destination from arrFastDest so it is treated as slow
							slowDestWithMoreThan5SecTime.add(destination);
					}
			}					
			measureTbl.put(tblKey, listMeasures); 
	
			// Check if monitoring needs to continue or be suspended to meet a tight timetable			
			runTimeMillis = System.currentTimeMillis() - testStartTime_milis;
			if (runTimeMillis >= runTimeCutoff)  
			{  // Runtime is about to get exceeded.
				wasTestIncomplete = true; 
				int skippedDestCount = destCount - measureTbl.size();  // compute how many destinations skipped
				logToErrorFile( "Error", entity,  ", Runtime " + runTimeMillis
						  + " about to exceed cutoff. Skipping remaining " 
						  + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest	);
				printOut("Error: Runtime " + runTimeMillis
						  + " about to get exceed cutoff. Skipping remaining " 
						  + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest);
				releaseClient( mySAPConnection );
				printOut("Fast Skiped Destination with time taking less than 5 seconds are :" + slowSkipDest);
				printOut("unReachSkipDest : " + unReachSkipDest);
				logToErrorFile("Debug", entity, "Fast Skiped Destination with time taking less than 5 seconds are: " + slowSkipDest);
				logToErrorFile("Debug", entity, "unReachSkipDest : " + unReachSkipDest);
				return( measureTbl );
			}
		
			wasTestIncomplete = false;	
	} //Fast Destination if
	}//end inner loop of subarrayDest

// Once the cutoff is reached, the loop over the remaining types ends, and the slow phase below
// still starts.
if (runTimeMillis >= runTimeCutoff) {
	int skippedDestCount = destCount - measureTbl.size();  // compute how many destinations skipped
	logToErrorFile( "Error", entity,  ", Runtime " + runTimeMillis
			  + " about to exceed cutoff. Skipping remaining " 
			  + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest	);
	printOut("Error: Runtime " + runTimeMillis
			  + " about to get exceed cutoff. Skipping remaining " 
			  + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest);
	wasTestIncomplete = true;
	break outerLoop;	// out-of-loop due to runtime problems
}
wasTestIncomplete = false;

}  //end all	types
printOut("Fast Skiped Destination with time taking less than 5 seconds are :" + slowSkipDest);
printOut("unReachSkipDest : " + unReachSkipDest);
end = System.currentTimeMillis() ;
printOut("Processed " + dest_count + " Fast destinations in milliseconds : " +  (  end - start_time_of_fast_dest));
			
 printOut("3. Processing slow destinations");
 // The names already checked as fast are removed, so arrAllDest now holds only the unchecked
 // destinations.
 arrAllDest.removeAll(arrCheckedDest);
 Enumeration tblTypes = destinationTbl.keys();
 int slow_dest_count = 0;
 arrCheckedDest = new ArrayList();
 start_time_of_fast_dest = System.currentTimeMillis() ;

 outerLoop: while (tblTypes.hasMoreElements())   // loop over the different types of destinations
	{ type = (String) tblTypes.nextElement();
    subarrayDest = (ArrayList) destinationTbl.get(type);     // list of destinations of this one type

		// okay convert short code used to identify this type of destination 
		// into full text description.
		typeDescription = (String) destTypeCodeTbl.get(type);      
		if (typeDescription==null) typeDescription = "Type " + type;  // in case we get a new type somehow which is not in list

		if (subarrayDest.size() > 0 )  printOut( "Monitoring destinations for type " + typeDescription);
		
		start=0;
		end=0;
		//Get the slow destinations
   for (jj=0; (   jj < subarrayDest.size() ); jj++)
    { // loop over list of destinations for one destination type
    	start=0;
    	end=0;
    	destination = (String) subarrayDest.get(jj);
			// Same countdown as in the fast phase. A destination seen in both phases would be
			// decremented twice, but the fast phase only touches fast destinations and the check
			// below only handles non-fast ones.
			if(slowSkipDest.containsKey(destination) && unReachSkipDest.contains(destination)) //Update the slowSkipDest 
					{	int startSkipCount = (Integer) slowSkipDest.get(destination);
						if( startSkipCount != 1)
						{	startSkipCount = startSkipCount - 1;
							if(startSkipCount == 1)
								unReachSkipDest.remove(destination);
							slowSkipDest.put(destination, new Integer(startSkipCount));
						}
					}				
				// This phase checks every destination that is not classed as fast. That includes
				// unchecked priority destinations, because the first phase removes none of its
				// names from arrAllDest.
				if (arrAllDest.contains(destination) && (!arrFastDest.contains(destination)) && (!unReachSkipDest.contains(destination))) //Process only the not-fast destination
				{ 
					slow_dest_count++;
					printOut("Checking slow destination " + slow_dest_count + " : " + destination);
					arrCheckedDest.add(destination);
					function = createFunction( "RFC_GET_SYSTEM_INFO" );
					if (function == null)
					break; // skip the remaining destinations of this type		
							function.getImportParameterList().setValue( destination, "DESTINATION" );
									 
						try {	start = System.currentTimeMillis();
									executeFunction(function , mySAPConnection, false);
						} catch (Exception e) {
										end = System.currentTimeMillis();
										rfcDelay = end - start;
										printOut("Error : Exception while executing RFC_GET_SYSTEM_INFO : " + e.toString() );
										logToErrorFile( "ERROR", entity + " : " + reportingName 
																	,"Exception while executing RFC_GET_SYSTEM_INFO : " + e.toString() );
										e.printStackTrace();
										tblKey = typeDescription + ":" +  destination;
										listMeasures = new ArrayList();
										listMeasures.add( new Double(0) ); // this subdestination is not reachable
										// now save some details about the destination for use by the ddc so operators know.
										StringBuffer sb=new StringBuffer();
										sb.append("-").append(fieldSep);
										sb.append("-").append(fieldSep);
										sb.append("-").append(fieldSep);
										sb.append("-").append(fieldSep);
										sb.append("-").append(fieldSep);
										sb.append("-").append(fieldSep);
										sb.append("-");
										unreachableDestDDTbl.put(tblKey, sb.toString());  // put into special table for ddc to detect a critical alert
										measureTbl.put(tblKey, listMeasures);    // unreachable destination
									 	continue;  // to next destination. Do not try to parse the output.
							}  // end catch()
						
							end = System.currentTimeMillis();
							rfcDelay = end - start;
							printOut("Slow Destination " + destination + " checked in " + rfcDelay + " ms");

					// even if there was some error it is possible that RFC_GET_SYSTEM_INFO function suceeded
					// but told us the results of trying with other sub-destinations. It is also possible
					// that the data in RFCSI_EXPORT (structure) is not all useful and some is in the other 2 fields.
					String detailedCommunicationMsg = function.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
					String detailedSystemMsg = function.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");
					
					String trimmedCommMsg = detailedCommunicationMsg.trim();
					String trimmedSysMsg = detailedSystemMsg.trim();

					JCO.Structure rfcsi = function.getExportParameterList().getStructure("RFCSI_EXPORT"); // get the returned Structure
					 String reachableHost;
					 String sysID;
					 String dbName;
					 String kernelRelease;
					 String ipAdddress;
					 reachableHost = getDDColumn(rfcsi,"RFCHOST");
					 sysID = getDDColumn(rfcsi,"RFCSYSID");
					 dbName = getDDColumn(rfcsi,"RFCDBSYS");
					 kernelRelease = getDDColumn(rfcsi,"RFCKERNRL");
					 ipAdddress = getDDColumn(rfcsi,"RFCIPADDR");
					 
					 // string code used to identify this measure within TreeMap.
					 tblKey = typeDescription + ":" +  destination;  
					 listMeasures = new ArrayList();
					 if ((trimmedCommMsg.length() == 0)  && (trimmedSysMsg.length() == 0 ) )	{ 
						listMeasures.add( new Double(1) ); 
						printOut("Slow Destination " + tblKey + " reachable. Reclassified as fast");
						// A reachable slow destination is promoted to fast regardless of its
						// response time. Its skip state is also cleared.
						arrFastDest.add(destination);// add the slow destination to arrFastDest
						if(slowDestWithMoreThan5SecTime.contains(destination)) //Delete the destination from the slowDestWithMoreThan5SecTime list if it goes to fast queue
							slowDestWithMoreThan5SecTime.remove(destination);	 
			        /*************Remove from fast and unreachble slow queue list*/
								 if(slowSkipDest.containsKey(destination))
									 slowSkipDest.remove(destination);
								 if(slowSkipDest.containsKey(destination+"_FixedCount"))
									 slowSkipDest.remove(destination+"_FixedCount");
								 
								 if(unReachSkipDest.contains(destination))
									 unReachSkipDest.remove(destination);
							/*****************************************************************/	
					} else {  
							// measure measureValue is 0 because destination is unreachable. 
								listMeasures.add( new Double(0) );
								if (trimmedCommMsg.length()==0) trimmedCommMsg="-";  
								if (trimmedSysMsg.length()==0) trimmedSysMsg="-";
								printOut("Destination " + tblKey + " unreachable");
								printOut("Communication message :  " + trimmedCommMsg);
								printOut("System message : " + trimmedSysMsg);
								// now save some details about the destination for use by the ddc so operators know.
								StringBuffer sb=new StringBuffer();
								sb.append(reachableHost).append(fieldSep);
								sb.append(ipAdddress).append(fieldSep);
								sb.append(trimmedCommMsg).append(fieldSep);
								sb.append(trimmedSysMsg).append(fieldSep);
								sb.append(sysID).append(fieldSep);
								sb.append(dbName).append(fieldSep);
								sb.append(kernelRelease);
								//***************************************		
							//Update the list that is used for skipping the unreachble slow queue destination
							
														 
								if(slowSkipDest.containsKey(destination))
								{	int startSkipCount = (Integer) slowSkipDest.get(destination);
										if( startSkipCount  == 1)
										{  int fixedCount = (Integer) slowSkipDest.get(destination+"_FixedCount");
										   unReachSkipDest.add(destination);
											
										   // Same progression as the fast phase: 3, 6, 12 ... 768,
										   // then 864, which then stays fixed.
										   if (fixedCount < 768) 	// double the skip count up to 768
											   fixedCount  *=  2;
											else if (fixedCount == 768) // final skip count is 864
												fixedCount  += 96;
											   slowSkipDest.put(destination, new Integer(fixedCount ));
											   slowSkipDest.put(destination+"_FixedCount", new Integer(fixedCount ));
										}
										else
										{
											startSkipCount = startSkipCount - 1;
											slowSkipDest.put(destination, new Integer(startSkipCount));
										}
								}
								else
								{
									   int initialCheckCount = 3;
									   slowSkipDest.put(destination,  new Integer(initialCheckCount ));  // New destination that is entering in slowSkipDest so put its starting count for skipping
									   slowSkipDest.put(destination+"_FixedCount", new Integer(initialCheckCount)); //Store its fixed skip count which doubles each time the destination stays unreachable
								}								
										
								//***************************************
								unreachableDestDDTbl.put(tblKey, sb.toString());  // put into special table for ddc to detect a critical alert
								// An unreachable destination that answered within
								// SLOW_CUTOFF_MILLIS is also promoted to fast.
								if (rfcDelay < SLOW_CUTOFF_MILLIS) {   //checking whether any slow destination is being below cutoff
									  printOut("Slow destination " + destination + " reclassified as fast");
									  arrFastDest.add(destination);// add the slow destination to arrFastDest
										// Remove the destination from list "slowDestWithMoreThan5SecTime" if it already exist in it
										if(slowDestWithMoreThan5SecTime.contains(destination))
											 slowDestWithMoreThan5SecTime.remove(destination);
								}
								else
								{	
									printOut("Found slow dest " + destination);
									slowDestWithMoreThan5SecTime.add(destination);
								}
								
							}
							measureTbl.put(tblKey, listMeasures); 
							// Check if monitoring needs to continue or be suspended to meet a tight timetable			
							runTimeMillis = System.currentTimeMillis() - testStartTime_milis;
							if (runTimeMillis >= runTimeCutoff)  
							{  // Runtime is about to get exceeded.
								int skippedDestCount = destCount - measureTbl.size();  // compute how many destinations skipped
								logToErrorFile( "Error", entity , "Runtime " + runTimeMillis
										  + " about to get exceeded. Skipping remaining " 	+ skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest);
								printOut("Error : Runtime " + runTimeMillis
										  + " about to get exceeded. Skipping remaining " + skippedDestCount + " destinations. Skipped Destinations names are : " + arrAllDest);
								wasTestIncomplete = true;   // still more to go
								// The break leaves the type loop entirely, so the release at the
								// end of the method still runs.
								break outerLoop;  // out-of-loop due to runtime problems
							}	
							wasTestIncomplete = false;
			 
		 }  
	}
	if (runTimeMillis >= runTimeCutoff) {
		wasTestIncomplete = true;
		break outerLoop;  // out-of-loop due to runtime problems
	}
	wasTestIncomplete = false;
	}  // end loop over types. 
end = System.currentTimeMillis();



if (wasTestIncomplete) { 
  printOut("Warning : Test could not be completed");
 }

printOut("Processed " + slow_dest_count + " slow destinations in " + (end - start_time_of_fast_dest));  

printOut("Got destination measures " + measureTbl.toString());
printOut("Got Unreachable DD : " + unreachableDestDDTbl.toString() );
// The client is released once, here at the end of the method.
releaseClient( mySAPConnection );

printOut("Slow Destination with time taking more than 5 seconds are :" + slowDestWithMoreThan5SecTime);//Display the slow destinations
printOut("Slow Skiped Destination with time taking more than 5 seconds are :" + slowSkipDest);
logToErrorFile("Debug", entity, "Slow Skiped Destination with time taking more than 5 seconds are: " + slowSkipDest);
logToErrorFile("Debug", entity, "unReachSkipDest : " + unReachSkipDest);
printOut("unReachSkipDest  :" + unReachSkipDest);

return( measureTbl );  // our job is done because this is one entire measuring period.	

}  // end getDestinationMeasures


    String getDDColumn(JCO.Structure rfcsi,String key) {
    	String v = null;
    	
       // trim() never returns null, so a blank column becomes "-" through the length test.
       v = rfcsi.getString(key).trim();
    	
    	if (v == null) return("-");
		  if (v.length() == 0) return("-");
		  else return(v);  // get the real value
    }
    
    //************************************************************************

  
    protected ArrayList getMeasureArrayList() { return( this.jCo2MeasureArrayList ); }

	    
  //---------------------------------------------------------------------------------------------------------------------------------------------
	
	  public static void main(String[] args) {
		  int ii;
	    for (ii=0; ii < args.length; ii++ ) {
		    if((args[ii].equalsIgnoreCase("-password"))){
		    // The value after "-password" is decrypted in place before being passed to the
		    // constructor. A "-password" given as the last argument would index past the end of
		    // the array.
		    args[ii+1] = EgCrypt.decrypt(args[ii+1]);
		    break;
		    }
		  }
		    
		  AsAbapRfcDnJco2Test me = new AsAbapRfcDnJco2Test( args ); 
		  long start;
		  TreeMap results;
		  // This runs four measuring periods 2.5 s apart, which exercises the refresh counter and
		  // the skip countdowns.
		  for (ii=0; ii < 4; ii++)
		  { start = System.currentTimeMillis();
		    results = me.getDestinationMeasures();
			  System.out.println(ii+1 + ".) Got output : " + results);
			  System.out.println(ii+1 + ".) getDestinationMeasures took " + (System.currentTimeMillis()-start) + " ms.");
			  try { Thread.sleep( 2500 );} catch (Exception eee) { }   // 2.5 seconds
		  }  // end for
		  
	  }

}
