package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Superclass for SAP tests that depend on the jco Jar
 * This class also contains a method to query all profile parameters at once.
 * @see #queryAllProfileParameters
 *  and a method to get Profile parameters of choice for trend tests
 * @see #getParamValues(String)
 */
public class AsAbapTblJco3Base extends AsAbapJco3Base 
{ 
	/**
	 * Used to store values of profile parameters for subsequent use by individual tests
	 */
	public static Hashtable ht_param_tbl = new Hashtable(); 

	//Conditional variables for synchronizing on target host
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Two separate String objects are built on purpose so that each lock guards its own critical
	 * section; two equal literals would be one interned object and would share a single monitor.
	 */
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");

	/**
	 * Hashtable to store last update time of profile parameters
	 */
	private static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Hash-tables to store field offset information and field length information
	 */
	Hashtable fldOffsetTbl=null;
	/**
	 * Both tables are keyed by field name and filled together by populateFldTables; row parsing
	 * relies on both being non-null and covering every name in fldNamesList.
	 */
	Hashtable fldLengthTbl=null;
	/**
	 * Name of table currently being queried
	 */
	String tblName=null;
	/**
	 * List of fieldnames to be queried
	 */
	ArrayList fldNamesList;
	/**
	 * List containing the optional where clause constraints
	 */
	ArrayList whereList;
	/**
	 * Date information object used for date conversion
	 */
	EgDateInfo eGdate = new EgDateInfo();
	
	/**
	 * Number of rows to be returned per RFC call with the RFC_READ_TABLE function module.
	 * Can be overridden by the SapJcoRowsPerCall agent setting.
	 */
	public static int ROWSPERCALL = 1000;
	
  /** Reference to the agent tester settings */
  protected static final unnamed.EgTesterInfo egt = new unnamed.EgTesterInfo("agent");


  /**
   * Class constructor
   * @param args A String array containing command line parameters
   */
  public AsAbapTblJco3Base(String[] args) 
  {
  	super(args);
  	String keyName="SapJcoRowsPerCall";
  	// The setting is read only once per constructed instance, but it writes a static field, so the
  	// last instance built decides the page size for all instances.
  	String rowsPerCallString = egt.getValueFor("AGENT_SETTINGS", keyName);
  	if (rowsPerCallString != null)
  	{
	  	try 
	  	{
	  		ROWSPERCALL = Integer.parseInt(rowsPerCallString);
	  	}
	  	catch (NumberFormatException nfe)
	  	{
	  		printOut("Error parsing tests ini parameter " + keyName + " : " + rowsPerCallString + " : " + nfe.toString());
	  		logToErrorFile("ERROR", entity + ":" + reportingName, "Error parsing tests ini parameter " + keyName + " : " + rowsPerCallString + " : " + nfe.toString());
	  		// On a parse error the page size falls back to 1000, so one bad setting does not stop
	  		// the test.
	  		ROWSPERCALL = 1000;
	  	}
	  	printOut("Got JCO Rows per call " + ROWSPERCALL);
	  	// A value of -1 is mapped to 0. RFC_READ_TABLE then gets ROWCOUNT 0, which is passed
	  	// through unchanged and is not capped here.
	  	if (ROWSPERCALL==-1)
	  		ROWSPERCALL=0;
  	}
  	// The field separator is only filled in when the inherited value is empty, so a value already
  	// set by the superclass is kept.
  	if (fieldSep.length()==0)
  		fieldSep = new unnamed.EgTesterInfo("agent").getDDSeparator1(); //Field separator used for returning fields from SAP JCo calls
  }
	/**
	 * Method to retrieve table data given the table name, field list and where clauses.
	 * This method formats the field names into an ArrayList and passes it on
	 * to queryTable.
	 * @param tblName The name of the table to be queried
	 * @param fldNames Comma separated list of field names to query
	 * @param whereList ArrayList containing optional where clause constraints for the query table
	 * @return ArrayList of rows, each row an ArrayList of the trimmed field values
	 */	
	protected ArrayList getTblData(String tblName, String fldNames, ArrayList whereList)
	{
		ArrayList finalList = new ArrayList();
		printOut("Getting table data for table " + tblName + " with fields " + fldNames + " where " + whereList);
		// The query state is held in instance fields so that the recursive queryTable calls can
		// reach it. Because of this, one instance must not run two getTblData calls at the same
		// time.
		this.tblName=tblName;
		// Names are split on commas and trimmed, so "AREA, SUBID, TXT" gives three clean names.
		// Empty tokens are skipped by StringTokenizer.
		StringTokenizer st = new StringTokenizer(fldNames,",");
		String tempFieldName=null;
		fldNamesList = new ArrayList();
		while (st.hasMoreTokens())
		{
			tempFieldName = st.nextToken().trim();
			fldNamesList.add(tempFieldName);
		}
		this.whereList=whereList;
		// The offset and length tables are reset so that the first page of this query reads layout
		// metadata for the new table and does not reuse the layout of a previous table.
		fldOffsetTbl = null;
		fldLengthTbl = null;
		// Paging starts at row 0. The result is an empty list when the table is empty, when the
		// call fails, or when the function cannot be obtained.
		queryTable(0, finalList);
		return finalList;
	}

	/**
	 * Executes RFC_READ_TABLE to get the data of the table. Sets values of FIELDS
	 * and OPTIONS to the call and gets values for DATA and FIELDS.
	 * Field offset and length information is mapped and the parsed data passed back
	 * @param rowOffset Used for chaining of subsequent calls to get the entire table data
	 * @param finalList Rolling object that is populated with table data
	 */	
	private void queryTable(int rowOffset, ArrayList finalList)
	{
		printOut("Querying table " + tblName + " with rowOffset " + rowOffset);
		//Get function - RFC_READ_TABLE
		String fnName = "RFC_READ_TABLE";
		// If the function cannot be resolved, nothing is appended, so the caller still gets the
		// rows gathered so far.
		JCoFunction fn = getFunction(fnName);
		if (fn == null)
			return;
		//Set QUERY_TABLE
		fn.getImportParameterList().setValue("QUERY_TABLE", tblName );
		//Set ROWSKIPS = rowOffset
		fn.getImportParameterList().setValue("ROWSKIPS", rowOffset);
		// Each call fetches at most ROWSPERCALL rows after skipping rowOffset rows. For example,
		// with 1000 per call, the third call skips 2000 rows.
		fn.getImportParameterList().setValue("ROWCOUNT",ROWSPERCALL);
		//Set FIELDS from clauses
		JCoTable fieldTbl = fn.getTableParameterList().getTable("FIELDS");
		for (int a=0; a<fldNamesList.size();a++)
		{
			fieldTbl.appendRow();
			fieldTbl.setValue("FIELDNAME",(String)fldNamesList.get(a));
		}
		//Set OPTIONS with WHERE clauses
		if (whereList!=null)
		{
			JCoTable recordsTbl = fn.getTableParameterList().getTable("OPTIONS");
			for (int a=0; a<whereList.size(); a++)
			{
				recordsTbl.appendRow();
				recordsTbl.setValue("TEXT",(String)whereList.get(a));
			}
		}
		//Execute the function
		try 
		{
			setSessID();
			executeFunction(fn, false);
		} 
		catch (Exception e) 
		{
			// An empty table comes back as an exception. It is recognised by its text and treated
			// as a normal end with no rows, not as an error.
			if (e.toString().indexOf("TABLE_EMPTY: TABLE_EMPTY")!=-1)
			{
				printOut("Warning : Table "+ tblName +" is empty");
				return; //Return from here
			}
			printOut("Error : Exception while executing RFC_READ_TABLE for table "+ tblName + " for rowOffset " + rowOffset + " : " + e.toString());
			logToErrorFile("ERROR", entity, "Error : Exception while executing RFC_READ_TABLE for table " + tblName + " for rowOffset " + rowOffset + " : "  + e.toString());
			return;
		}
		finally
		{
			// The session is ended even when execution fails, so every setSessID is paired with an
			// endSession.
			endSession();
		}
		
		//Handle results using the call we just did since it returns the field length and offset information for us!
		if ((fldOffsetTbl != null && fldLengthTbl != null) || populateFldTables(fn))
		{
			//Creating a temporary array list for one row
			ArrayList tempList=null;
			//For getting the row data from DATA
			String tempRow=null;
			String tempField=null;
			int tempStartOffset=0, tempEndOffset=0;
			//Parse into ArrayList and add to the ArrayList rows.
			JCoTable dataTbl = fn.getTableParameterList().getTable("DATA");			
			
			// An empty DATA page is the only normal end of the recursion, so a table of N rows
			// takes one extra call that returns nothing.
			if (dataTbl.getNumRows()==0 )
			{
				printOut("Done reading the table");
				return;
			}
			int tempFldLength;
			//Loop for reading rows
			for (int a=0;a<dataTbl.getNumRows(); a++)
			{
				tempList = new ArrayList();
				// WA is one fixed-width text line per row, and each field is cut out of it using
				// the offset and length reported in FIELDS.
				tempRow = dataTbl.getString("WA");
				int strLength = tempRow.length();
				//Loop for reading fields
				for (int b=0; b<fldNamesList.size();b++)
				{
					tempField = (String)fldNamesList.get(b);
					// This assumes FIELDS returned every requested name exactly as it was sent; a
					// name with no entry would throw NullPointerException on unboxing.
					tempFldLength = ((Integer)fldLengthTbl.get(tempField)).intValue();
					tempStartOffset = ((Integer)fldOffsetTbl.get(tempField)).intValue();
					
					// Trailing blank fields can be dropped from WA, so a field that starts past
					// the end of the line becomes an empty string.
					if (tempStartOffset > strLength-1)
					{
						tempList.add("");
						continue;
					}
					tempEndOffset = tempStartOffset + tempFldLength ;
					// The end is clamped to the line length. For example, offset 10 and length 20
					// on a 25-character line gives substring(10,25).
					if (tempEndOffset > strLength) tempEndOffset = strLength;
					tempField = tempRow.substring(tempStartOffset,tempEndOffset).trim(); //all outputs are trimmed
					tempList.add(tempField);
				}
				finalList.add(tempList);
				dataTbl.nextRow();
			}
			printOut("Read "+ dataTbl.getNumRows() +" rows");
			// Recursion is one level deep per page, so very large tables with a small page size
			// give a deep call stack.
			queryTable(rowOffset + dataTbl.getNumRows(), finalList);
		}
	}//queryTable

	/**
	 * Method to print formatted output - for debug only
	 */	
	void printData(ArrayList fldList, ArrayList conList)
	{
		String temp=null;
		ArrayList tempList=null;
		printOut("");
		printOut("Printing output : ");
		//fldNamesList
		for (int a=0;a<fldList.size();a++)
		{
			temp = (String)fldList.get(a);
			System.out.print(temp + "\t");
		}
		printOut("");
		//Main dataTbl
		for (int a=0;a<conList.size();a++)
		{
			tempList = (ArrayList)conList.get(a);
			System.out.print((a+1) + ".) ");
			for (int b=0; b<tempList.size(); b++)
			{
				temp = (String)tempList.get(b);
				System.out.print(temp + "\t");
			}
			printOut("");
		}
	}
	
	/**
	 * Method to get field length and offset information for the table 
	 * @param fn The JCoFunction returned by calling RFC_READ_TABLE
	 * @return true if the offset and length of every field could be read
	 */
	private boolean populateFldTables(JCoFunction fn)
	{
		printOut("Trying to get field offset and length information");
		JCoTable fldInfoTbl = fn.getTableParameterList().getTable("FIELDS");
		String tempFldName=null;
		Integer tempOffsetInt=null, tempLengthInt=null;
		fldOffsetTbl = new Hashtable(); 
		fldLengthTbl = new Hashtable();
		int tempInt=0;
		for (int a=0; a<fldInfoTbl.getNumRows();a++)
		{
			//Getting fldName
			tempFldName = fldInfoTbl.getString("FIELDNAME");
			//Getting offset
			tempInt = getIntFromTable(fldInfoTbl, "OFFSET");
			// -5 is treated here as the marker for a value that could not be read. A single
			// unreadable field fails the whole layout.
			if (tempInt==-5)
			{
				printOut("Error : Could not get offset from table for field " + tempFldName);
				logToErrorFile("ERROR", entity," : Could not get offset from table for field " + tempFldName);
				return false;
			}
			tempOffsetInt = new Integer(tempInt);
			fldOffsetTbl.put(tempFldName, tempOffsetInt);
			//Getting length
			tempInt = getIntFromTable(fldInfoTbl, "LENGTH");
			if (tempInt==-5)
			{
				printOut("Error : Could not get length from table for field " + tempFldName);
				logToErrorFile("ERROR", entity," : Could not get length from table for field " + tempFldName);
				return false;
			}
			
			tempLengthInt = new Integer(tempInt);
			fldLengthTbl.put(tempFldName, tempLengthInt);
			//Move to the next row
			fldInfoTbl.nextRow();
		}
		printOut("Field offset table is : ");
		printOut(fldOffsetTbl.toString());
		printOut("Field length table is : ");
		printOut(fldLengthTbl.toString());
		return true;
	}
	/**
	 * Method to test getParamValues and also used for debugging purposes
	 */
	void testgetParamValues(){
		String pnames = "rdisp/wp_max_no,rdisp/configurable_wp_no,rdisp/wp_no_btc,rdisp/wp_no_dia,rdisp/wp_no_enq,rdisp/wp_no_spo,rdisp/wp_no_vb,rdisp/wp_no_vb2,rdisp/wp_no_restricted";
		Hashtable ht = getParamValues(pnames);
		printOut("Output" + ht.toString());
		
	}

	/*
	 * Main method for debug purposes 
	 */
	public static void main(String[] args) {
		for( int i=0; i < args.length; i++ ) {
	      if( args[i].equalsIgnoreCase("-password") ) {
	        // The value after -password is replaced with its decrypted form before the arguments
	        // reach the constructor. A trailing -password with no value would throw an index
	        // error.
	        args[i+1] = EgCrypt.decrypt(args[i+1]);
	        break;
	      }
		}
		AsAbapTblJco3Base as = new AsAbapTblJco3Base(args);
		ArrayList fieldsList = new ArrayList();
		fieldsList.add("SPRAS = 'E'");
		ArrayList retVal = as.getTblData("TSL1T", "AREA, SUBID, TXT", fieldsList);
		as.printOut(retVal.toString());
		as.testgetParamValues();
	}
	/**
	 * This method executes the SAP function PFL_GET_SERVER_PARAM_VALUES to get the list of profile parameters and their corresponding values
	 * and populates a hashtable
	 * @return Hashtable A hashtable containing the parameter name and values
	 */
	public Hashtable queryAllProfileParameters()
	{
		Hashtable ht = new Hashtable();
		String fnName = "PFL_GET_SERVER_PARAM_VALUES";
		JCoFunction fn = getFunction(fnName);
		try 
		{
			setSessID();
			executeFunction(fn, false);  
		}
		catch (Exception e) 
		{
			printOut("Error executing function " + fnName + " : " + e.toString());
			logToErrorFile("Error",reportingName + ":" + entity,"Error executing function " + fnName + " : " + e.toString());
			// A failed call returns null rather than an empty table, so getParamValues can keep
			// the previously cached parameters.
			return null;
		}
		finally
		{
			endSession();
		}
			
		
		JCoTable fnTbl = fn.getTableParameterList().getTable("SUBST_SRV_PARAM_TBL");
		String temp_pName, temp_dFlt, temp_user, temp=null;
		for (int a=0; a<fnTbl.getNumRows(); a++)
		{
			fnTbl.setRow(a);
			temp_pName = fnTbl.getString("PARAM_NAME");
			temp_dFlt = fnTbl.getString("DFL_VALUE");
			temp_user = fnTbl.getString("USER_VALUE");
			temp=null;
			//If there is no user value, assign the default value 
			temp = temp_user.equals("") ? temp_dFlt : temp_user;
			ht.put(temp_pName,temp);
		}
		printOut("Got " + ht.size() +" parameter values");
		return ht;
	}
	/**
	 * Method to convert a time to a readable Date format
	 * @param time time in milliseconds since Jan 1st, 1970, 00:00
	 * @return String containing the formatted date
	 */
	public String getEgDate(long time)
	{
		return(eGdate.egetDate(time));
	}
	/**
	 * Method to convert a passed timestamp in a given date format to the agent's date format
	 * @param timestamp String timestamp in current format
	 * @param fmt SimpleDateFormat of the current timestamp
	 * @return String containing the formatted date, or null if the timestamp can't be parsed
	 */
	public String getEgDate(String timestamp, SimpleDateFormat fmt)
	{
		Date dt = null;
		try
		{
			dt = fmt.parse(timestamp);
			long longTime = dt.getTime();
			return(eGdate.egetDate(longTime));
		}
		catch (Exception e)
		{
			printOut("Can't parse this timestamp : " + timestamp + " " + e.toString());
		}
		return null;
	}
	/**
	 * Method to obtain SID of the system
	 * @return String containing SID
	 */
	public String getSID()
	{
		String SID = "";
		//Table name is internal : it is called TPFID
		ArrayList tblList = getTblData("TPFID", "SYSNAME", new ArrayList());
		// Returns null when TPFID gives no rows; otherwise only the first row's first field is
		// used.
		if (tblList==null || tblList.size()==0) return null;
		ArrayList queryList = (ArrayList)tblList.get(0);
		if (queryList==null || queryList.size()==0) return null;
		SID = (String)queryList.get(0);
		printOut("SID of " + this.reportingName + " : " + SID);
		return SID;
	}
	/**
	 * Method to obtain the default time zone of the system
	 * @return String containing time zone in human-readable format.
	 */
	public String getDefaultTimeZone()
	{
		ArrayList finalList = new ArrayList();
		//Table name is TTZCU - it is internal 
		//Get the TZONESYS field
		finalList = getTblData("TTZCU", "TZONESYS", new ArrayList());
		// Assumes TTZCU returns at least one row; an empty result throws
		// IndexOutOfBoundsException.
		String tzoneSys = (String)((ArrayList)finalList.get(0)).get(0);
		//Convert to readable format and finish - table TTZZT contains TZONE=tzoneSys
		ArrayList queryList = null;
		ArrayList fldList = new ArrayList();
		queryList = new ArrayList();
		// The zone name is placed directly inside the quoted WHERE literal.
		queryList.add("TZONE = '" + tzoneSys + "'");
		finalList = getTblData("TTZZT", "DESCRIPT", queryList);
		StringBuffer returnString = new StringBuffer();
		for (int a=0;a<finalList.size();a++)
		{
			returnString.append((String)((ArrayList)finalList.get(a)).get(0));
			// Several description rows are joined with commas and no trailing separator, for
			// example "A,B".
			if (a!=finalList.size()-1)
				returnString.append(",");
		}
		return returnString.toString();
	}
   /**
	* Method to obtain the values of specified parameters as a Hashtable
	* This method obtains all profile parameters and its values first and then returns values specific to 
	* the specified parameters
	* @param pNames Comma separated list of parameter names whose values are required
	* @return Hashtable containing name and values of the requested parameters
	*/					
	Hashtable getParamValues(String pNames)
	{
		int lastTotTime=0;
		// One lock object is kept per target host, created with double-checked lookup under
		// syncString, so callers for different hosts do not block each other.
		String syncTargetHost = (String)syncHash.get(targetHost);
		if (syncTargetHost==null)
		{
			synchronized (syncString)
			{
				syncTargetHost = (String)syncHash.get(targetHost);
				if (syncTargetHost == null)
				{
					// A new String instance is stored so that the monitor is distinct from any
					// other string equal to the host name.
					syncHash.put(targetHost, new String(targetHost));
					syncTargetHost = (String)syncHash.get(targetHost);
				}
			}
		}
		synchronized(syncTargetHost)
		{
			isDynamicInfoTest = false;
			printOut("Coming in to setData " + entity );
			long millisStart = System.currentTimeMillis();
			Long tempLong=null;
			try
			{
				tempLong = (Long)ht_lastTime.get(thisServer);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			long lastTime=0;
			if (tempLong!=null) 
				lastTime = tempLong.longValue();
			long timeDiff = millisStart - lastTime;			
			long tempLong2 = (long)(0.9*measurePeriod);
			printOut(entity + " diff " + timeDiff + " mp " + tempLong2);
			long currentTime;
			boolean collectData=false;
			// Parameters are refetched only when at least 90% of measurePeriod has passed since
			// the last fetch for this server. For example, with a 300000 ms period, a refetch
			// happens at 270000 ms or more. Calls within the window reuse the cache.
			if (timeDiff>=(0.9*measurePeriod))
			{
				collectData=true;
				currentTime=millisStart;
				//add to hash table and query list
				synchronized(syncString2)
				{
					try
					{
						// The timestamp is recorded before the fetch, so a failed fetch still
						// suppresses retries until the next window.
						ht_lastTime.put(thisServer,new Long(currentTime));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return null;
					}
				}
			}
			printOut("collectData ? :" + collectData);
			if (collectData)
			{
				//Query profile parameters
				Hashtable ht_profile_params = queryAllProfileParameters();
				if (ht_profile_params != null)
					ht_param_tbl.put(thisServer,ht_profile_params);	
			}
			Hashtable ht_params_in_query = (Hashtable)ht_param_tbl.get(thisServer);	
			StringTokenizer desiredParams = new StringTokenizer(pNames,",");
			String temp_param_name=null;
			Hashtable ht_desired = new Hashtable(); 
			// Returns an empty table when no fetch has ever succeeded for this server.
			if (ht_params_in_query == null)
				return ht_desired;
			while (desiredParams.hasMoreElements())
			{
				temp_param_name = (String)desiredParams.nextElement();
				// Requested names that are missing from the profile are left out rather than
				// stored as null, because Hashtable rejects null values.
				if (ht_params_in_query.containsKey(temp_param_name)) 
					ht_desired.put(temp_param_name, (String)ht_params_in_query.get(temp_param_name));
			}
			return ht_desired;
		}
	}
}//AsAbapTblJco3Base
