/*
 * Probes the RFC destinations configured on an SAP ABAP system over JCo and reports, for each one,
 * whether it is reachable. The constructor turns parameters into include and exclude substring
 * patterns and per-type monitoring flags. refreshRfcDestinations reads the destination list
 * through RSSEM_RFC_DESTINATIONS_GET and caches it by type. getDestinationMeasures then calls
 * RFC_GET_SYSTEM_INFO for each kept destination in three passes (priority, fast, slow) and builds
 * a TreeMap of 1.0 or 0.0 per destination, plus a detail row for each unreachable one in
 * unreachableDestDDTbl. Instance lists and skip counters carry the fast/slow class and the
 * back-off state from one call to the next, and all passes share one time budget of 70 percent of
 * the measure period.
 */
package unnamed;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class AsAbapRfcDnJco3Test extends AsAbapJco3Base
{
	/**
	 * Static monitor shared by every instance for loading fieldSep; being built with new, it is a
	 * distinct object rather than the interned "x" literal.
	 */
	private static String syncLock = new String("x");

	/**
	 * Created empty here and returned as is by getMeasureArrayList.
	 */
	protected ArrayList Jco3MeasureArrayList = new ArrayList();

	/**
	 * Filled with a single name in the static block, matching the one value each destination gets:
	 * 1.0 when reachable, 0.0 when not.
	 */
	public static final ArrayList debugMeasureNames;

	/**
	 * Upper bound on destinations kept per refresh; the loop in refreshRfcDestinations stops right
	 * after keeping the 150th.
	 */
	public static final int MAX_DESTINATIONS = 150;

// controls which RFC destinations to include / exclude / monitor

	// destination patterns that are checked first as priority destinations
	public ArrayList inclDestList =  new ArrayList();
	// destination patterns to exclude
	public ArrayList exclDestList =  new ArrayList();
	// key = RFC type : value = RFC destinations of that type
	// RFC destinations are stored as ArrayList<RFC_DESTINATION>
	public Hashtable destinationTbl = new Hashtable();
	// must include these destinations
	public ArrayList priorityDestList =  new ArrayList();
	// key = RFC type, value = Boolean flag whether to monitor that type
	public Hashtable destTypeFlagTbl = new Hashtable();
	// key = measure name  value = DD entry string
	public Hashtable unreachableDestDDTbl = new Hashtable();

	// list of destinations to be checked
	public ArrayList arrAllDest =  new ArrayList();

// list of all destinations collected at the last refresh
	public ArrayList arrAllDestClone =  new ArrayList();
	
// list of destinations that can be checked
	public ArrayList arrFastDest =  new ArrayList();
	

// unreachable destinations that are skipped for a number of runs
	public ArrayList unReachSkipDest = new ArrayList();
	// key = destination : runs left until it is checked again
	// key = destination + "_FixedCount" : current skip period, starting at 3 and doubling
	public Hashtable slowSkipDest = new Hashtable();
	// destinations checked in the current phase
	public ArrayList arrCheckedDest = new ArrayList();

	/**
	 * Maps the one-letter RFCTYPE codes to the display names that prefix each measure name; a code
	 * missing here is shown as "Type " plus the code.
	 */
	public static final Hashtable destTypeCodeTbl;
		
	// static constructor
	static
	{
		debugMeasureNames = new ArrayList();
		debugMeasureNames.add("is Available?");
	

		destTypeCodeTbl = new Hashtable();
		destTypeCodeTbl.put("3", "ABAP connections");
		destTypeCodeTbl.put("I", "Internal connections");
		destTypeCodeTbl.put("L", "Logical connections");
		destTypeCodeTbl.put("S", "SNA/CPI-C connections");
		destTypeCodeTbl.put("T", "TCP/IP connections");
		destTypeCodeTbl.put("X", "ABAP driver connections");
	}

	public AsAbapRfcDnJco3Test(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		

		// Integer division runs first, so 300000 gives 3000 * 70 = 210000 ms. Any period under 100
		// gives 0, which ends getDestinationMeasures after the first destination whose call
		// returns.
		runTimeCutoff = (measurePeriod / 100L) * 70L;
		printOut("runTimeCutoff = "+runTimeCutoff);
		Object obj = null;
		Object obj2 = null;

	// read destination include patterns
		String str = getValueForParam("Include_destination_patterns");
		// Comma-separated tokens have every asterisk removed and are upper-cased, so later
		// matching is a case-insensitive substring test: "SAP*PRD" becomes "SAPPRD", which matches
		// "X_SAPPRD_1" but not "SAP_PRD". A token made only of asterisks becomes empty and matches
		// every name. The value none, in any case, leaves the list empty.
		if( str != null && ! str.equalsIgnoreCase("none"))
		{
			StringTokenizer strtok = new StringTokenizer(str, ",");
			while(strtok.hasMoreTokens())
			{
				String pattern = strtok.nextToken();
				pattern = replaceAll(pattern, "*", ""); // remove any wildcards
				pattern = pattern.toUpperCase(); // search on upper case only
				inclDestList.add(pattern);
			}
		} // end of destination include patterns
		printOut("Converted Destination patterns to include by default : " 
			+ inclDestList.toString());

	// read destination exclude patterns
		str = getValueForParam("Exclude_destinations_patterns");
		// Same conversion into exclDestList; an exclude pattern only matters for names that no
		// include pattern already made a priority.
		if( str != null && ! str.equalsIgnoreCase("none"))
		{
			StringTokenizer strtok = new StringTokenizer(str, ",");
			while(strtok.hasMoreTokens())
			{
				String pattern = strtok.nextToken();
				pattern = replaceAll(pattern, "*", ""); // remove any wildcards
				pattern = pattern.toUpperCase(); // search on upper case only
				exclDestList.add(pattern);
			}
		} // end of destination exclude patterns

		printOut("Converted Destination patterns to exclude by default : " 
			+ exclDestList.toString());
	// monitor the following connection types?
		str = getValueForParam("Monitor_ABAP_connections");
		// Each type flag is false only when its parameter equals no, ignoring case; a missing
		// parameter or any other value leaves the type monitored. The keys are the same codes as
		// in destTypeCodeTbl.
		if( str != null && str.equalsIgnoreCase("no"))
			destTypeFlagTbl.put("3", Boolean.FALSE);
		else
			destTypeFlagTbl.put("3", Boolean.TRUE);

		str = getValueForParam("Monitor_internal_connections");
		if( str != null && str.equalsIgnoreCase("no"))
			destTypeFlagTbl.put("I", Boolean.FALSE);
		else
			destTypeFlagTbl.put("I", Boolean.TRUE);

		str = getValueForParam("Monitor_logical_connections");
		if( str != null && str.equalsIgnoreCase("no"))
			destTypeFlagTbl.put("L", Boolean.FALSE);
		else
			destTypeFlagTbl.put("L", Boolean.TRUE);

		str = getValueForParam("Monitor_SNA/CPI-C_connections");
		if( str != null && str.equalsIgnoreCase("no"))
			destTypeFlagTbl.put("S", Boolean.FALSE);
		else
			destTypeFlagTbl.put("S", Boolean.TRUE);

		str = getValueForParam("Monitor_TCPIP_connections");
		if( str != null && str.equalsIgnoreCase("no"))
			destTypeFlagTbl.put("T", Boolean.FALSE);
		else
			destTypeFlagTbl.put("T", Boolean.TRUE);

		str = getValueForParam("Monitor_ABAP_driver_connections");
		if( str != null && str.equalsIgnoreCase("no"))
			destTypeFlagTbl.put("X", Boolean.FALSE);
		else
			destTypeFlagTbl.put("X", Boolean.TRUE);
		printOut("destTypeFlagTbl is "+destTypeFlagTbl.toString());

		// get field separator for dimension data 
		if(fieldSep.length() == 0)
		{
			// The second test inside the lock skips the load when another constructor set fieldSep
			// while this one was waiting for syncLock.
			synchronized(syncLock)
			{
				if(fieldSep.length() == 0) // check again once in synch block
				{
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}					
			}
				
		} // end of get dim separator
	}  // end of constructor AsAbapRfcDnJco3Test

	/**
	 * Swaps in a new empty detail table; the cached destinations, the fast list and the back-off
	 * counters are kept.
	 */
	public void freeTest()
	{
		unreachableDestDDTbl = new Hashtable();
	}

	/**
	 * Calls to refreshRfcDestinations since the last real query; set back to 0 each time the list
	 * is reloaded.
	 */
	public int timesSinceRefresh = 0;

	/**
	 * With the <= test in refreshRfcDestinations, the list is queried on the first call and then
	 * on every fourth call: calls 1, 5, 9, 13 and so on.
	 */
	public static final int REFRESH_EVERY_X_MP = 3;

	/**
	 * A call slower than this many milliseconds marks a destination as slow; the fast pass moves
	 * such unreachable ones out of arrFastDest, and the slow pass promotes quicker ones.
	 */
	public static final int SLOW_CUTOFF_MILLIS = 5000;

	/**
	 * 24 * 60 * 60 * 1000 = 86400000 milliseconds.
	 */
	public static final long destRefreshCutoff = (24L * 60L * 60L * 1000L); // 1 day in milliseconds
	/**
	 * Compared with the time since getDestinationMeasures began, across all three passes together,
	 * not per pass.
	 */
	public long runTimeCutoff = 0;

	/**
	 * Destinations kept by the last real query; set against the number of measures to report how
	 * many were skipped at the cutoff.
	 */
	public int destCount = 0;

	/**
	 * Set to true when a pass stops at the cutoff and back to false after each check that finishes
	 * in time, so only its last state in a call counts; the next call prints it.
	 */
	public boolean wasTestIncomplete = false;

	// Fill in the list of RFC destinations to be monitored, grouped by type.
	// The cached list is re-queried every REFRESH_EVERY_X_MP calls.
	// Destinations can be filtered based on patterns set in the 
	// parameter values and on the monitored connection types.

	public boolean refreshRfcDestinations()
	{
		printOut("DEBUG : refreshRfcDestinations called");

	// SAP function RSSEM_RFC_DESTINATIONS_GET reads destination list
		timesSinceRefresh++;
		// The first call finds destinationTbl empty and queries. After that, counters 1, 2 and 3
		// reuse the table and the fourth call falls through. An empty table forces a query on
		// every call.
		if(timesSinceRefresh <= REFRESH_EVERY_X_MP
			&& destinationTbl.size() > 0)
		{
			return true;
		}

		timesSinceRefresh = 0;

		printOut("Querying list of RFC destinations");
		
		// Both are replaced before the query, so after any failure below they stay empty and the
		// next call queries again instead of reusing old entries.
		destinationTbl = new Hashtable(); // clear old list of destinations
		priorityDestList = new ArrayList();// clear priority destinations

		try
		{
			// The returned destination is discarded; the call only tests that destName resolves,
			// and a failure makes the refresh answer false.
			JCoDestinationManager.getDestination(destName);
		}
		catch(Exception exc)
		{
			printOut("ERROR : Exception while getting destination with name "
				+ destName + " : " +	exc.toString());
			logToErrorFile("ERROR", entity, "Exception while getting destination with name " 
				+ destName	+ " : " +exc.toString());

			return false;
		}
		printOut("DEBUG : Got destination "+ destName);

		// execute the function module on SAP
		JCoFunction function = getFunction("RSSEM_RFC_DESTINATIONS_GET");
			// A null function ends the refresh with false and leaves the cleared tables empty.
			if(function == null) return false;
		
		try
		{
			// setSessID before and endSession after, on both the success and the failure path,
			// bracket every function execution in this class.
			setSessID();
			executeFunction(function, false);
		}
		catch(Exception exc)
		{
			printOut("Error : Exception while executing RSSEM_RFC_DESTINATIONS_GET : " 
				+	exc.toString());
			logToErrorFile("ERROR", entity+" : "+ reportingName
				, "Exception while executing RSSEM_RFC_DESTINATIONS_GET : " 
				+	exc.toString() );
			exc.printStackTrace();
			endSession();
			return false;
		}
		endSession();

			// iterate through the table returned
		JCoTable dataTable = 
			function.getTableParameterList().getTable("ET_RFCDEST");
		// destCount restarts only on a real query; a cached call keeps the previous count.
		destCount = 0;
		ArrayList destsOfTypeList = null;
		int checkCount = 0;
		StringBuffer buff = new StringBuffer();
		// Rebuilt in row order here; getDestinationMeasures copies it back into arrAllDest at the
		// start of each priority pass.
		arrAllDestClone = new ArrayList();
		for(int i = 0; i < dataTable.getNumRows(); i++)
		{
			boolean keepIt = false;
			dataTable.setRow(i);
			// Values are trimmed before the type test below, so a blank type counts as empty, and
			// such rows are only logged.
			String rfcDest = dataTable.getString("RFCDEST").trim();
			String rfcType = dataTable.getString("RFCTYPE").trim();

			// None type destinations are not useful, G,H have empty destination names 
			if(!( (rfcType!=null) && (rfcType.length() > 0) )
				|| rfcType.equals("G") || rfcType.equals("H"))
			{
				buff.append(rfcType +"/ " +rfcDest);
				continue;
			}

			// The type list is created before the keep decision, so destinationTbl can hold a type
			// whose list stays empty; the passes then loop zero times over it.
			destsOfTypeList = (ArrayList) destinationTbl.get(rfcType);
			if(destsOfTypeList == null)
			{
				destsOfTypeList = new ArrayList();
				destinationTbl.put(rfcType, destsOfTypeList);
			}

			// decide whether to keep destination
			// set up list of priority destinations
			Boolean checkFlag = (Boolean) destTypeFlagTbl.get(rfcType);
			// Codes outside 3, I, L, S, T and X have no flag and are monitored.
			if(checkFlag == null)
			{
				printOut("Unknown RFC destination type "+rfcType);
				// default to monitor it unless told otherwise
				checkFlag = Boolean.TRUE;
			}

			// Include patterns take precedence: a match makes the destination a priority one
			// whatever its type flag. When include patterns exist but do not match, the exclude
			// list rejects a matching name, and the type flag decides for the others.
			if(inclDestList.size() > 0 && includeDestination(rfcDest))
			{
				// include mode is on
				priorityDestList.add(rfcDest);
				// Worked case with include PRD and exclude TEST: PRD_TEST is a priority even when
				// its type is switched off, DEV_TEST is dropped, and DEV_01 is kept only if its
				// type flag is true.
				keepIt = true; // it's a priority
			}
			else if(exclDestList.size() > 0)
			{
				// exclude mode is on
				if( ! excludeDestination(rfcDest) && checkFlag.booleanValue())
				{
					keepIt = true; // it's OK to include
				}
			}
			else if(checkFlag.booleanValue())
			{
				keepIt = true; // used by default for this dest
			}

			if(keepIt)
			{
				// A kept name goes into both the flat list and its type list; priority names count
				// toward MAX_DESTINATIONS like the rest.
				arrAllDestClone.add(rfcDest);
				destsOfTypeList.add(rfcDest);
				destCount++;
				// The test follows the increment, so exactly 150 are kept and rows after the 150th
				// kept one are never read, priority matches included.
				if(destCount >= MAX_DESTINATIONS)
				{
					printOut("Warning! Too many RFC destinations : "+ destCount
						+ " encountered. Max is "+ MAX_DESTINATIONS
						+ ". Skipping any remaining destinations");
					logToErrorFile("warning", entity
					 , "Too many RFC destinations : "+ destCount
					 + " encountered. Skipping any remaining destinations");

printOut("DEBUG : RFM output : "+dataTable.toString());
					break; // jump out of for loop
				}
			}
		
		}
			printOut("Destinations skipped : "+buff.toString());


		printOut("Got "+destCount+" destinations");
		printOut("destinations collected by type : "+destinationTbl.toString());
		printOut("Priority destinations matched : "+priorityDestList);
		return true;
	} // end of refreshRfcDestinations



	/**
	 * Case-insensitive substring match against inclDestList that returns on the first pattern
	 * found. With no patterns it answers true, but refreshRfcDestinations tests the list size
	 * before calling it.
	 */
	boolean includeDestination(String destName)
	{
		// assume this method is only called if inclDestList.size() > 0
		Object obj = null;
		if(inclDestList.size() == 0) return true; // default to include

		 destName = destName.toUpperCase();

		for(int i = 0; i < inclDestList.size(); i++)
		{
			String pattern = (String) inclDestList.get(i);
			if(destName.indexOf(pattern) > -1)
			{
				return true; // found at least one match
			}
		}
		return false;
	}

	/**
	 * Counterpart of includeDestination over exclDestList: true means the name contains at least
	 * one exclude pattern, and an empty list answers false so nothing is excluded.
	 */
	boolean excludeDestination(String destName)
	{
		if(exclDestList.size() == 0) return false; // default to include

		Object obj = null;

		 destName = destName.toUpperCase();

		for(int i = 0; i < exclDestList.size(); i++)
		{
			String pattern = (String) exclDestList.get(i);
			if(destName.indexOf(pattern) > -1)
			{
				return true; // if any pattern matches it's not included
			}
		}
		return false;
	}

	// FM call wrapper -- get SAP destination information
	TreeMap getDestinationMeasures()
	{
// Returns an empty map when the refresh fails or destName does not resolve. Otherwise it returns
// whatever was measured before the cutoff. Elapsed time counts from startTime here, so the three
// passes share one budget.
long startTime = System.currentTimeMillis();
long elapsedMillis = 0;
long sapElapsedTime = 0L;
TreeMap measureTree = new TreeMap();
arrAllDest = (ArrayList)arrAllDest.clone();

		// get destination list and fill in destIdList
printOut("wasTestIncomplete = "+wasTestIncomplete);

		if(! refreshRfcDestinations()) // call SAP function to fill in list
		{
			printOut("ERROR :refreshRfcDestinations :  Exception while getting destination list");
			logToErrorFile("ERROR", entity, "refreshRfcDestinations : Exception while getting destination list ");
			return measureTree;
		}
		try
		{
			// Same resolution test as in refreshRfcDestinations, needed because a cached refresh
			// returns without reaching SAP.
			JCoDestinationManager.getDestination(destName);
		}
		catch(Exception exc)
		{
			printOut("ERROR :getDestinationMeasures :  Exception while getting destination with name "
				+ destName + " : " +	exc.toString());
			logToErrorFile("ERROR", entity, "getDestinationMeasures : Exception while getting destination with name " 
				+ destName	+ " : " +exc.toString());
			return measureTree;
		}
		printOut("DEBUG : Got destination "+ destName);

		JCoFunction function = null;
		String destination = null;
		ArrayList instMeasureValues = null;
		String measureName = null;

		// A Hashtable yields keys in no set order, so which type is probed first, and therefore
		// which destinations the cutoff leaves out, is not fixed; each pass takes a fresh
		// enumeration.
		Enumeration destTypes = destinationTbl.keys();

	// Destinations are checked in three passes:
	//	1st all the PRIORITY destinations
	//	2nd all the FAST destinations
	//	3rd all the SLOW destinations
	// Get data for all the PRIORITY DESTINATIONS


		printOut("1. Processing "+ priorityDestList.size() 
			+ " priority destinations");

		int destCountPriority = 0;

		long startTime2 = System.currentTimeMillis();
		arrCheckedDest =  new ArrayList();
		// Each call starts from the full list of the last refresh; the passes shrink this copy and
		// leave arrAllDestClone intact. slowDestList is local to this call and only feeds log
		// lines.
		arrAllDest = (ArrayList)arrAllDestClone.clone(); // reset the list of destinations to check
		ArrayList slowDestList = new ArrayList();

		
		// Walks every type but probes only names also in priorityDestList, so each measure still
		// gets its type display name.
		while( (priorityDestList.size() > 0) 
			&& destTypes.hasMoreElements() )// for each destination type
		{

			String destType = (String)destTypes.nextElement();

			ArrayList destsOfTypeListPriority = (ArrayList) destinationTbl.get(destType);
			String destTypeName = (String) destTypeCodeTbl.get(destType);
			if(destTypeName == null)
				destTypeName = "Type "+ destType;
			if(destsOfTypeListPriority.size() > 0)
			{
				printOut("Monitoring destinations for type "+destTypeName);
			}

			for(int i = 0; i < destsOfTypeListPriority.size(); i++)
			{
				long timeCheck1 = 0L;
				long timeCheck2 = 0L;
				
	

				destination = (String)destsOfTypeListPriority.get(i);


			if(priorityDestList.contains(destination) )
			{
				destCountPriority++;
				printOut("Checking priority destination "+destCountPriority 
					+" : " + destination		);

				// Recorded before the call, so a destination whose call throws still leaves
				// arrAllDest and is not retried by the later passes.
				arrCheckedDest.add(destination); 

				function = getFunction("RFC_GET_SYSTEM_INFO");
				// break leaves only the loop over the current type; the outer loop moves to the
				// next type and calls getFunction again.
				if(function == null) break;

				function.getImportParameterList().setValue("DESTINATION",destination);

				try
				{
					setSessID();

					timeCheck1 = System.currentTimeMillis();
					executeFunction(function, false);
				}
				catch(Exception exc)
				{
					printOut("Error : Exception while executing RFC_GET_SYSTEM_INFO : " 
						+	exc.toString());
					logToErrorFile("ERROR", entity+" : "+ reportingName
						, "Exception while executing RFC_GET_SYSTEM_INFO : " 
						+	exc.toString() );
					exc.printStackTrace();
					endSession();
					
					// if one of dest check FM fails, set that dest to unreachable and try the remaining dest
					measureName = destTypeName+":"+destination;
					instMeasureValues = new ArrayList();
					instMeasureValues.add(new Double(0.0));
					
					// Seven dashes joined by six copies of fieldSep, the same columns as the
					// detailed row: host, IP address, communication message, system message,
					// system ID, database system, kernel release.
					StringBuffer expVFields = new StringBuffer();
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-");
					unreachableDestDDTbl.put(measureName, expVFields.toString());

					measureTree.put(measureName, instMeasureValues);
				
				  	// continue skips the elapsed-time check below; the cutoff is next tested after
				  	// a call that returns.
				  	continue;
				}
				// timeCheck1 is taken after setSessID, so session setup is not part of timeReqd.
				long timeReqd = System.currentTimeMillis() - timeCheck1;
				printOut("priority Destination "+destination+" checked in "
					+timeReqd+" ms");
				endSession();

				// In this pass a slow reply only goes into slowDestList for logging; arrFastDest
				// is not changed.
				if(timeReqd > SLOW_CUTOFF_MILLIS)
				{
					printOut("Found slow dest "+destination);
					slowDestList.add(destination);
				}

				String commMessage =
					function.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
				String sysMessage =
					function.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");

				// Messages are trimmed before the test below, so one made only of spaces counts as
				// empty.
				String commMsg = commMessage.trim();
				String sysMsg = sysMessage.trim();
					// write a DD field separated list of attributes
				JCoStructure struct1 =
					function.getExportParameterList().getStructure("RFCSI_EXPORT");

				// getDDColumn turns blank fields into "-", so no column of the detail row is
				// empty.
				String RFCHOST = getDDColumn(struct1, "RFCHOST");
				String RFCSYSID = getDDColumn(struct1,"RFCSYSID");
				String RFCDBSYS = getDDColumn(struct1,"RFCDBSYS");
				String RFCKERNRL = getDDColumn(struct1, "RFCKERNRL");
				String RFCIPADDR = getDDColumn(struct1,"RFCIPADDR");
			 
				measureName = destTypeName+":"+destination;

				instMeasureValues = new ArrayList();
		
			// Reachable means both export messages are empty; text in either one gives 0.0 and a
			// detail row.
			if(commMsg.length() == 0
			&& sysMsg.length() == 0 
			)
			{
				// reachable
				instMeasureValues.add(new Double(1.0));
				printOut("Destination "+measureName+" reachable.");
			}
			else
			{
				// Empty messages become "-" for logging and the row; a communication message with
				// no system text gives sysMsg "-".
				if(commMsg.length() == 0) commMsg = "-";
				if(sysMsg.length() == 0) sysMsg = "-";
				printOut("Destination "+measureName+" unreachable" );
				printOut("Communication message :  "+commMsg);
				printOut("System message : "+sysMsg);
				instMeasureValues.add(new Double(0.0));

				StringBuffer expVFields = new StringBuffer();
				expVFields.append(RFCHOST).append(fieldSep);
				expVFields.append(RFCIPADDR).append(fieldSep);
				expVFields.append(commMsg).append(fieldSep);
				expVFields.append(sysMsg).append(fieldSep);
				expVFields.append(RFCSYSID).append(fieldSep);
				expVFields.append(RFCDBSYS).append(fieldSep);
				expVFields.append(RFCKERNRL);

				// Keyed like the measure, so each 0.0 entry's row is found by measure name; a
				// later reachable result does not remove the row, and only freeTest clears the
				// table.
				unreachableDestDDTbl.put(measureName, expVFields.toString());
			}

				// Keys are type name, colon, destination, e.g. "TCP/IP connections:DEST1"; the
				// TreeMap keeps them sorted by type name and then destination.
				measureTree.put(measureName, instMeasureValues);

	// exit after runTimeCutoff is reached
			elapsedMillis = System.currentTimeMillis() - startTime;
			// at this point stop and return tree immediately
			if(elapsedMillis >= runTimeCutoff)
			{
				// Cutoff in the priority pass returns at once, so neither later pass runs; 40 kept
				// and 25 measured reports 15 skipped.
				int skipCount = destCount - measureTree.size();
				logToErrorFile("Error", entity, "Runtime about to get exceeded : "+elapsedMillis
					+". Skipped "+skipCount+" destinations. Skipped Destinations names are : "+arrAllDest);
				printOut("Error : Runtime about to get exceeded "
					+elapsedMillis
					+".Skipped "
					+skipCount+" destinations. Skipped Destinations names are : "+arrAllDest);
				wasTestIncomplete = true;
				return measureTree;
			}
			wasTestIncomplete = false;
			} //end of if 
			}//inner for 
			
			// Per-type cutoff test, reached once the inner loop ends; it uses the last measured
			// elapsedMillis.
			if(elapsedMillis >= runTimeCutoff) 
			{
				printOut("Runtime exceeded : "+elapsedMillis);
				wasTestIncomplete = true;
				return measureTree;
			}

			wasTestIncomplete = false;
		} // end of loop
	/////////PRIORITY INFO PROCESSING ENDS HERE
		
// Get DATA for all Fast Destination 
		printOut("Completed priority destination checking in milliseconds : "
			+ (System.currentTimeMillis() - startTime2));
		printOut("Processed "+destCountPriority+ " priority destinations" );

		printOut("2. Processing "+arrFastDest.size()+ " Fast destinations" );
		// Names probed above leave arrAllDest, so the fast and slow filters see only the rest;
		// arrCheckedDest then restarts for the fast pass.
		arrAllDest.removeAll(arrCheckedDest);

printOut("Removing checked priority dest size : "+arrCheckedDest.size()+". Fast destinations size is now "+arrFastDest.size());

int destCountFast = 0;
long startTime3 = System.currentTimeMillis();
arrCheckedDest = new ArrayList();
		 destTypes = destinationTbl.keys();


		// Runs only while arrFastDest has entries, and those are added only by the slow pass, so
		// on the first call this pass is skipped and a destination becomes fast only after a
		// slow-pass probe.
		fastLoop:
		while(  ( destTypes.hasMoreElements()) && (arrFastDest.size() > 0) )
		{

			String destType = (String)destTypes.nextElement();

			ArrayList destsOfTypeListFast = (ArrayList) destinationTbl.get(destType); 
	
			String destTypeNameFast = (String) destTypeCodeTbl.get(destType);
			if(destTypeNameFast == null)
			destTypeNameFast = "Type "+ destType;
			if(destsOfTypeListFast.size() > 0)
			{
			printOut("Monitoring destinations for type "+destTypeNameFast);
			}

					for(int i = 0; i < destsOfTypeListFast.size(); i++)
					{
				long timeCheck1 = 0L;
				long timeCheck2 = 0L;

				
				destination = (String)destsOfTypeListFast.get(i);

				// count down the skip counter of an unreachable destination
				if(unReachSkipDest.contains(destination) && slowSkipDest.containsKey(destination))
				{
					// Back-off countdown: a name in unReachSkipDest loses one from its counter
					// each time a pass reaches it, and at 1 it leaves unReachSkipDest and is
					// probed in the same pass; from 6 it goes 5, 4, 3, 2 skipped, then 1 probed.
					// Both the fast and slow passes run this, so a name visited by both loses two
					// per call.
					int skipCounter = ((Integer) slowSkipDest.get(destination)).intValue();
					if(skipCounter != 1)
					{
						skipCounter = skipCounter - 1;
						if(skipCounter == 1)
							unReachSkipDest.remove(destination);
						slowSkipDest.put(destination, new Integer(skipCounter));
					}
				}
				
				 // Fast filter: still pending in arrAllDest, classed fast, and not in back-off.
				 if(  (arrAllDest.contains(destination)) && (arrFastDest.contains(destination))
					&& ( ! unReachSkipDest.contains(destination)) )
				{
				destCountFast++;

				printOut("Checking Fast destination "+destCountFast+" : "+destination			);
	arrCheckedDest.add(destination);

				
				function = getFunction("RFC_GET_SYSTEM_INFO");
				if(function == null) break;
				function.getImportParameterList().setValue("DESTINATION",destination);

				try
				{
					setSessID();

					timeCheck1 = System.currentTimeMillis();
					executeFunction(function, false);
				}
				catch(Exception exc)
				{
					printOut("Error : Exception while executing RFC_GET_SYSTEM_INFO : " 
						+	exc.toString());
					logToErrorFile("ERROR", entity+" : "+ reportingName
						, "Exception while executing RFC_GET_SYSTEM_INFO : " 
						+	exc.toString() );
					exc.printStackTrace();
					endSession();
					
					// if one of dest check FM fails, set that dest to unreachable and try the remaining dest
					measureName = destTypeNameFast+":"+destination;
					instMeasureValues = new ArrayList();
					instMeasureValues.add(new Double(0.0));
					
					StringBuffer expVFields = new StringBuffer();
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-");
					unreachableDestDDTbl.put(measureName, expVFields.toString());

					measureTree.put(measureName, instMeasureValues);
					continue;
				}

				long timeReqd = System.currentTimeMillis() - timeCheck1;
				endSession();
				printOut("Fast Destination "+destination+" checked in "
					+timeReqd+" ms");

				String commMessage =
					function.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
				String sysMessage =
					function.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");

				String commMsg = commMessage.trim();
				String sysMsg = sysMessage.trim();
					// write a DD field separated list of attributes
				JCoStructure struct1 =
					function.getExportParameterList().getStructure("RFCSI_EXPORT");

				String RFCHOST = getDDColumn(struct1, "RFCHOST");
				String RFCSYSID = getDDColumn(struct1,"RFCSYSID");
				String RFCDBSYS = getDDColumn(struct1,"RFCDBSYS");
				String RFCKERNRL = getDDColumn(struct1, "RFCKERNRL");
				String RFCIPADDR = getDDColumn(struct1,"RFCIPADDR");
			 
				measureName = destTypeNameFast+":"+destination;

				instMeasureValues = new ArrayList();

			if(commMsg.length() == 0
			&& sysMsg.length() == 0 
			)
			{
				// reachable
				instMeasureValues.add(new Double(1.0));
				printOut("Destination "+measureName+" reachable.");
			
			
			// A reachable reply clears all back-off state (counter, its _FixedCount twin and the
			// unReachSkipDest entry), so a later failure starts again from 3.
			if(slowDestList.contains(destination))
				slowDestList.remove(destination);
			if(slowSkipDest.containsKey(destination))
				slowSkipDest.remove(destination);
			if(slowSkipDest.containsKey(destination+"_FixedCount"))
				slowSkipDest.remove(destination+"_FixedCount");
			if(unReachSkipDest.contains(destination))
				unReachSkipDest.remove(destination);
			}

			else
			{
				if(commMsg.length() == 0) commMsg = "-";
				if(sysMsg.length() == 0) sysMsg = "-";
				printOut("Destination "+measureName+" unreachable" );
				printOut("Communication message :  "+commMsg);
				printOut("System message : "+sysMsg);
				instMeasureValues.add(new Double(0.0));

				StringBuffer expVFields = new StringBuffer();
				expVFields.append(RFCHOST).append(fieldSep);
				expVFields.append(RFCIPADDR).append(fieldSep);
				expVFields.append(commMsg).append(fieldSep);
				expVFields.append(sysMsg).append(fieldSep);
				expVFields.append(RFCSYSID).append(fieldSep);
				expVFields.append(RFCDBSYS).append(fieldSep);
				expVFields.append(RFCKERNRL);

				// update the skip counters of the unreachable destination
				if(slowSkipDest.containsKey(destination))
				{
					// The first failure stores 3 in both counters. Failures two and three count it
					// to 2 and 1 without skipping, and the fourth starts a skip of 6. Periods then
					// grow 6, 12, 24, 48, 96, 192, 384, 768, 864 and stay at 864, which is neither
					// below nor equal to 768.
					int skipCounter = ((Integer) slowSkipDest.get(destination)).intValue();
					if(skipCounter == 1)
					{
						// skip it for a longer period from now on
						int fixedCount = ((Integer) slowSkipDest.get(destination+"_FixedCount")).intValue();
						unReachSkipDest.add(destination);
						if(fixedCount < 768)
							fixedCount *= 2;
						else if(fixedCount == 768)
							fixedCount = 864;
						slowSkipDest.put(destination, new Integer(fixedCount));
						slowSkipDest.put(destination+"_FixedCount", new Integer(fixedCount));
					}
					else
						slowSkipDest.put(destination, new Integer(skipCounter - 1));
				}
				else
				{
					int initialCount = 3;
					slowSkipDest.put(destination, new Integer(initialCount));
					slowSkipDest.put(destination+"_FixedCount", new Integer(initialCount));
				}

				unreachableDestDDTbl.put(measureName, expVFields.toString());
				
					// Only an unreachable fast destination that took over 5000 ms moves to the
					// slow class; a slow but reachable one stays fast.
					if(timeReqd > SLOW_CUTOFF_MILLIS)
					{
						printOut("Fast destination "+destination+" reclassified as slow");
						arrFastDest.remove(destination);
						slowDestList.add(destination);
					}
			}

				measureTree.put(measureName, instMeasureValues);

	// exit after runTimeCutoff is reached

			elapsedMillis = (System.currentTimeMillis() - startTime);
			// at this point stop and return tree immediately
			if(elapsedMillis >= runTimeCutoff)
			{
				// Cutoff in the fast pass returns the map at once, so no slow destination is
				// probed in this call.
				wasTestIncomplete = true;
				int skipCount = destCount - measureTree.size();

				logToErrorFile("Error", entity, ", Runtime "+elapsedMillis
					+" about to exceed cutoff. Skipping remaining "+skipCount 
					+" destinations. Skipped Destinations names are : "+arrAllDest);
	
				printOut("Error: Runtime "+elapsedMillis
					+" about to get exceed cutoff. Skipping remaining "
					+skipCount 
					+" destinations. Skipped Destinations names are : "+arrAllDest);
				printOut("Fast Skiped Destination with time taking less than 5 seconds are :"+slowSkipDest);
				printOut("unReachSkipDest : "+unReachSkipDest);
				logToErrorFile("Debug", entity,
					"Fast Skiped Destination with time taking less than 5 seconds are: "+slowSkipDest);
				logToErrorFile("Debug", entity, "unReachSkipDest : "+unReachSkipDest);
				return measureTree;
			}
			wasTestIncomplete = false;

				} // end of if
			}// end of loop for fast destination of each type ABAP, TCP...

			if(elapsedMillis >= runTimeCutoff) 
			{
				int skipCount = destCount - measureTree.size();
				logToErrorFile("Error", entity, ", Runtime "+elapsedMillis
					+" about to exceed cutoff. Skipping remaining "+skipCount 
					+" destinations. Skipped Destinations names are : "+arrAllDest);
				printOut("Error: Runtime "+elapsedMillis
					+" about to get exceed cutoff. Skipping remaining "
					+skipCount 
					+" destinations. Skipped Destinations names are : "+arrAllDest);
				
				wasTestIncomplete = true;
				// Breaking fastLoop falls through into the slow pass rather than returning.
				break fastLoop;
			}
			wasTestIncomplete = false;
		} // end of loop for fast destination 

			printOut("Fast Skiped Destination with time taking less than 5 seconds are :"+slowSkipDest);
			printOut("unReachSkipDest : "+unReachSkipDest);
			printOut("Processed "+destCountFast	+ " Fast destinations in milliseconds : "	
			+(System.currentTimeMillis()- startTime3));



	// get data for all slow destinations

	printOut("3. Processing slow destinations");
			// Fast-probed names leave arrAllDest too, so the slow filter sees only names neither
			// earlier pass probed.
			arrAllDest.removeAll(arrCheckedDest);



		 destTypes = destinationTbl.keys();
		int destCountSlow = 0;
			arrCheckedDest = new ArrayList();
		long startTime4 = System.currentTimeMillis();


				// Unlike the other two passes, this one has no list-size guard and walks every
				// type.
				while (destTypes.hasMoreElements()  )// for each destination type
		{

			String destType = (String)destTypes.nextElement();

			ArrayList destsOfTypeListSlow = (ArrayList) destinationTbl.get(destType); 
	
			String destTypeNameSlow1 = (String) destTypeCodeTbl.get(destType);
			if(destTypeNameSlow1 == null)
			destTypeNameSlow1 = "Type "+ destType;
			if(destsOfTypeListSlow.size() > 0)
			{
			printOut("Monitoring destinations for type "+destTypeNameSlow1);
			}

					for(int i = 0; i < destsOfTypeListSlow.size(); i++)
					{
				long timeCheck1 = 0L;
				long timeCheck2 = 0L;
				
				destination = (String)destsOfTypeListSlow.get(i);

				// count down the skip counter of an unreachable destination
				if(unReachSkipDest.contains(destination) && slowSkipDest.containsKey(destination))
				{
					int skipCounter = ((Integer) slowSkipDest.get(destination)).intValue();
					if(skipCounter != 1)
					{
						skipCounter = skipCounter - 1;
						if(skipCounter == 1)
							unReachSkipDest.remove(destination);
						slowSkipDest.put(destination, new Integer(skipCounter));
					}
				}

				// Slow filter: pending, not classed fast, and not in back-off; on the first call,
				// with arrFastDest empty, this covers every non-priority destination.
				if( (arrAllDest.contains(destination)) && ( ! arrFastDest.contains(destination) )
					&& ( ! unReachSkipDest.contains(destination)) )
				{
				destCountSlow++;

				printOut("Checking slow destination "+destCountSlow+" : "+destination);
				arrCheckedDest.add(destination);
				
				function = getFunction("RFC_GET_SYSTEM_INFO");
				if(function == null) break;
				function.getImportParameterList().setValue("DESTINATION",destination);

				try
				{
					setSessID();

					timeCheck1 = System.currentTimeMillis();
					executeFunction(function, false);
				}
				catch(Exception exc)
				{
					printOut("Error : Exception while executing RFC_GET_SYSTEM_INFO : " 
						+	exc.toString());
					logToErrorFile("ERROR", entity+" : "+ reportingName
						, "Exception while executing RFC_GET_SYSTEM_INFO : " 
						+	exc.toString() );
					exc.printStackTrace();

					// with FM failure report that dest is unreachable
					endSession();
	
					measureName = destTypeNameSlow1+":"+destination;
					instMeasureValues = new ArrayList();
					instMeasureValues.add(new Double(0.0));
					
					StringBuffer expVFields = new StringBuffer();
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-").append(fieldSep);
					expVFields.append("-");
					unreachableDestDDTbl.put(measureName, expVFields.toString());

					measureTree.put(measureName, instMeasureValues);
				
					continue;
				}

					long timeReqd = System.currentTimeMillis() - timeCheck1;

					endSession();
					printOut("Slow Destination "+destination+" checked in "
					+timeReqd+" ms");

					
				String commMessage =
					function.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
				String sysMessage =
					function.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");

				String commMsg = commMessage.trim();
				String sysMsg = sysMessage.trim();
					// write a DD field separated list of attributes
				JCoStructure struct1 =
					function.getExportParameterList().getStructure("RFCSI_EXPORT");

				String RFCHOST = getDDColumn(struct1, "RFCHOST");
				String RFCSYSID = getDDColumn(struct1,"RFCSYSID");
				String RFCDBSYS = getDDColumn(struct1,"RFCDBSYS");
				String RFCKERNRL = getDDColumn(struct1, "RFCKERNRL");
				String RFCIPADDR = getDDColumn(struct1,"RFCIPADDR");
			 
				measureName = destTypeNameSlow1+":"+destination;
				instMeasureValues = new ArrayList();

			if(commMsg.length() == 0
			&& sysMsg.length() == 0 
			)
			{
				// reachable
				instMeasureValues.add(new Double(1.0));
				printOut("Slow Destination "+measureName+" reachable. "+"Reclassified as fast");
			
			// The filter above ensures the name is not already in arrFastDest, so promotion adds
			// no duplicate; from the next call the fast pass handles it.
			arrFastDest.add(destination);
			if(slowDestList.contains(destination))
				slowDestList.remove(destination);
			if(slowSkipDest.containsKey(destination))
				slowSkipDest.remove(destination);
			if(slowSkipDest.containsKey(destination+"_FixedCount"))
				slowSkipDest.remove(destination+"_FixedCount");
			if(unReachSkipDest.contains(destination))
				unReachSkipDest.remove(destination);

			}
			
			else
			{
				if(commMsg.length() == 0) commMsg = "-";
				if(sysMsg.length() == 0) sysMsg = "-";
				printOut("Destination "+measureName+" unreachable" );
				printOut("Communication message :  "+commMsg);
				printOut("System message : "+sysMsg);
				instMeasureValues.add(new Double(0.0));

				StringBuffer expVFields = new StringBuffer();
				expVFields.append(RFCHOST).append(fieldSep);
				expVFields.append(RFCIPADDR).append(fieldSep);
				expVFields.append(commMsg).append(fieldSep);
				expVFields.append(sysMsg).append(fieldSep);
				expVFields.append(RFCSYSID).append(fieldSep);
				expVFields.append(RFCDBSYS).append(fieldSep);
				expVFields.append(RFCKERNRL);

				// update the skip counters of the unreachable destination
				if(slowSkipDest.containsKey(destination))
				{
					int skipCounter = ((Integer) slowSkipDest.get(destination)).intValue();
					if(skipCounter == 1)
					{
						// skip it for a longer period from now on
						int fixedCount = ((Integer) slowSkipDest.get(destination+"_FixedCount")).intValue();
						unReachSkipDest.add(destination);
						if(fixedCount < 768)
							fixedCount *= 2;
						else if(fixedCount == 768)
							fixedCount = 864;
						slowSkipDest.put(destination, new Integer(fixedCount));
						slowSkipDest.put(destination+"_FixedCount", new Integer(fixedCount));
					}
					else
						slowSkipDest.put(destination, new Integer(skipCounter - 1));
				}
				else
				{
					int initialCount = 3;
					slowSkipDest.put(destination, new Integer(initialCount));
					slowSkipDest.put(destination+"_FixedCount", new Integer(initialCount));
				}
	
				// An unreachable slow destination is still promoted when its call took under 5000
				// ms: a 300 ms reply moves it to arrFastDest, while a 7000 ms one keeps it slow.
				if(timeReqd < SLOW_CUTOFF_MILLIS)
				{
					printOut("Slow destination "+destination+" reclassified as fast");
					arrFastDest.add(destination);
					if(slowDestList.contains(destination))
					slowDestList.remove(destination);
				}
				else
				{
					printOut("Found slow dest "+destination);
					slowDestList.add(destination);
				}

				unreachableDestDDTbl.put(measureName, expVFields.toString());
			}

				measureTree.put(measureName, instMeasureValues);

			// Still measured from the method's start, so time spent in the priority and fast
			// passes counts here too.
			elapsedMillis = System.currentTimeMillis() - startTime;

			if(elapsedMillis >= runTimeCutoff)
			{
				int skipCount = destCount - measureTree.size();
				logToErrorFile("Error", entity, "Runtime "+elapsedMillis
					+" about to get exceeded. Skipping remaining "+skipCount 
					+" destinations. Skipped Destinations names are : "+arrAllDest);
				printOut("Error : Runtime "+elapsedMillis
					+" about to get exceeded. Skipping remaining "
					+skipCount 
					+" destinations. Skipped Destinations names are : "+arrAllDest);
				wasTestIncomplete = true;
				// Leaves this type's loop; the test after it breaks the type loop, and the method
				// goes on to its summary logging and returns the partial map.
				break;
			}
			wasTestIncomplete = false;

		} //end of if condnt for slow dest

		} 
			if(elapsedMillis >= runTimeCutoff)
			{
				wasTestIncomplete = true;
				break;
			}

			wasTestIncomplete = false;
		}	 


						
	// Only the flag's last value counts; in-time checks or type loops in the slow pass set it back
	// to false after a fast-pass break.
	if(wasTestIncomplete)	printOut("Warning : Test could not be completed");

printOut("Processed "
	+destCountSlow+ " slow destinations in "
	+(System.currentTimeMillis() - startTime4));
		printOut("Got destination measures "
			+measureTree.toString());
		printOut("Got Unreachable DD : "+unreachableDestDDTbl.toString());
printOut("Slow Destination with time taking more than 5 seconds are :"+slowDestList);
printOut("Slow Skiped Destination with time taking more than 5 seconds are :"+slowSkipDest);
		logToErrorFile("Debug", entity,
			"Slow Skiped Destination with time taking more than 5 seconds are: "+slowSkipDest);
		logToErrorFile("Debug", entity, "unReachSkipDest : "+unReachSkipDest);
		printOut("unReachSkipDest  :"+unReachSkipDest);
	return measureTree;

	} // end of getDestinationMeasures

/**
 * Reads one trimmed field of RFCSI_EXPORT and returns "-" for a blank value, so detail rows keep a
 * fixed column count.
 */
String getDDColumn(JCoStructure struct1, String value)
	{
	String temp = struct1.getString(value).trim();
				if( temp == null
					|| temp.length() == 0)
					temp = "-";
	return temp;
	}

	protected ArrayList getMeasureArrayList()
	{
		// Hands out the field itself, so a caller that changes the list changes this object's
		// list.
		return Jco3MeasureArrayList;
	}

	/**
	 * Decrypts the value after -password in place, builds one instance and calls
	 * getDestinationMeasures 14 times with a 2.5 second pause. This runs the list query on calls
	 * 1, 5, 9 and 13 and lets the fast/slow lists and back-off counters carry across calls.
	 */
	public static void main(String[] args)
	{
			// if they've entered the password, decrypt it
		for(int i=0; i < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				// The argument after -password is replaced by EgCrypt.decrypt's result before the
				// constructor reads it; break means only the first -password is handled.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		AsAbapRfcDnJco3Test client = new AsAbapRfcDnJco3Test(args);
		TreeMap output = null;
		long timeCheck = 0L;
		int MAX_COUNT = 14;
		for(int i = 0; i < MAX_COUNT; i++)
			{
				timeCheck = System.currentTimeMillis();
				output = client.getDestinationMeasures();
				System.out.println((i+1)+".) Got output : "+output);
				System.out.println((i+1)+".) getDestinationMeasures took "
					+(System.currentTimeMillis() - timeCheck)+" ms.");
				try
				{
					// Any interruption is ignored and the loop goes on to the next call.
					Thread.sleep(2500L);
				}
				catch(Exception ignore)
				{}
			}
	} // end of main


} // end of class
