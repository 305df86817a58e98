/*
 * Polls the ABAP system log over JCo and turns its entries into per-category counts plus formatted
 * detail lines. The constructor parses the custom-pattern, alert-only and severity-cut-off
 * parameters. collectDataFromSyslog then does the reading: it loads the TSL1D, TSL1T and TSL4T
 * lookup tables until TSL4T yields rows, and calls RSLG_FILEINFO_INIT_ALV for the log file
 * positions. It passes those positions to RSLG_READ_FILE_ALV with a time window that starts where
 * the previous call ended, and classifies the rows that come back. Rows are counted into
 * seven-slot measure lists keyed by TSL4T description, custom pattern name and "All", and their
 * detail lines go into six public DD tables. computeMeasures copies the result for
 * getMeasureHashtable, and freeTest empties the DD tables between cycles.
 */
package unnamed;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

// Reads the ABAP system log through JCo and counts the entries per category and custom pattern.
public class AsAbapSyslgJco3Test extends AsAbapTblJco3Base
{
	// Lookup data read once from the system tables:
	// area_subid : ArrayList [TSL1D data]
	// area_subid : TXT value [TSL1T data]
	// MONKAT code : description [TSL4T data]
	private Hashtable tSL1DDataHashtable = new Hashtable();
	private Hashtable tSL4TDataHashtable = new Hashtable();
	private Hashtable tSL1TDataHashtable = new Hashtable();
	/**
	 * Stays true until a lookup load yields TSL4T rows; while it is true, collectDataFromSyslog
	 * reloads all three lookup tables.
	 */
	private boolean isFirstTime = true;
	/**
	 * Receives the TSL4T descriptions each time collectDataFromSyslog builds its measure table.
	 */
	private ArrayList descArrayList = new ArrayList();
	/**
	 * Filled by computeMeasures with the key-to-measure-list entries of the latest collection and
	 * returned by getMeasureHashtable.
	 */
	protected Hashtable jCo3MeasureHashtable = new Hashtable();
	/**
	 * DD tables, one per measure group: each maps a TSL4T description or custom pattern name to
	 * the detail lines added for it by addToMeasureHash. freeTest replaces all six with empty
	 * tables.
	 */
	public Hashtable asAbapSyslogWarningDDHashtable  = new Hashtable();
	public Hashtable asAbapSyslogTransactionsDDHashtable  = new Hashtable();
	public Hashtable asAbapSyslogDumpsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogASProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogErrorsDDHashtable = new Hashtable();
	/**
	 * Maps each custom pattern name to its list of text parts split on "*"; built once in the
	 * constructor.
	 */
	Hashtable newDescHT = new Hashtable();	
	
	/**
	 * Date and time where the next read window starts. They are null until the first read, then
	 * set to the end of each window so that consecutive reads follow on.
	 */
	String startDate;
	String startTime;
	String sysName;
	
	/**
	 * Maps the two-letter MONBEW code of a TSL1D row to the alert category text written into each
	 * detail line.
	 */
	private static final Hashtable alertCategoryHashtable = new Hashtable();
	static 
	{
		alertCategoryHashtable.put("GR", "Green");
		alertCategoryHashtable.put("RA", "Red with alert");
		alertCategoryHashtable.put("RE", "Red without alert");
		alertCategoryHashtable.put("WH", "white (no assessment)");
		alertCategoryHashtable.put("YA", "Yellow with alert");
		alertCategoryHashtable.put("YE", "Yellow without alert");
	}
	/**
	 * Default minimum severity; at zero, any non-negative severity passes the cut-off.
	 */
	private final static double DEFAULT_SEVERITY_CUT_OFF = 0.0;
	/**
	 * Columns read from TSL1D. Rows come back as lists read by position, so this order must match
	 * the index constants below.
	 */
	public static final ArrayList fieldNamesList = new ArrayList();
	static {
		fieldNamesList.add("AREA"); //	0
		fieldNamesList.add("SUBID");// 1
		fieldNamesList.add("CLASID");// 2
		fieldNamesList.add("SUBCLASID");// 3 
		fieldNamesList.add("SEVERITY");//4
		fieldNamesList.add("MONBEW");// 5
		fieldNamesList.add("MONKAT");// 6
	}
	// Indices of fields in above array
	public static final int AREA = 0;
	public static final int SUBID = 1;
	public static final int CLASID = 2;
	public static final int SUBCLASID = 3 ;
	public static final int SEVERITY = 4;
	public static final int MONBEW = 5;
	public static final int MONKAT = 6;
	
	/**
	 * Columns read from TSL4T, read by the index constants below.
	 */
	public static final ArrayList fieldNamesList1 = new ArrayList();
	static {
		fieldNamesList1.add("RSLGNKKY"); //	0
		fieldNamesList1.add("RSLGSPRA");//1
		fieldNamesList1.add("RSLGNKVA");// 2
	}
	// Indices of fields in above array
	public static final int RSLGNKKY = 0;
	public static final int RSLGSPRA = 1;
	public static final int RSLGNKVA = 2;
	
	/**
	 * Columns read from TSL1T, read by the index constants below; AREA2 and SUBID2 keep them apart
	 * from the TSL1D indices.
	 */
	public static final ArrayList fieldNamesList2 = new ArrayList();
	static {
		fieldNamesList2.add("SPRAS");	// 0
		fieldNamesList2.add("AREA");	// 1
		fieldNamesList2.add("SUBID"); // 2
		fieldNamesList2.add("TXT");			// 3
	}
	// Indices of fields in above array
	public static final int SPRAS = 0;
	public static final int AREA2 = 1;
	public static final int SUBID2 = 2;
	public static final int TXT = 3;
	
	/**
	 * Positions in every measure list; each must agree with the order of the names in
	 * measureNameArrayList.
	 */
	private static final int TRANSACTIONS = 0;
	private static final int WARNINGS = 1;
	private static final int DUMPS = 2;
	private static final int ASPROBLEMS = 3;
	private static final int MEMORY = 4;
	private static final int ERRORS = 5;
	
	
	/**
	 * Names of the seven measures in list order. The last entry, ALL at index 6, holds the sum
	 * computed at the end of collectDataFromSyslog, and the list size sets the measure count.
	 */
	private static ArrayList measureNameArrayList;
	static
	{
		measureNameArrayList = new ArrayList();
		measureNameArrayList.add("TRANSACTIONS");
		measureNameArrayList.add("WARNINGS");
		measureNameArrayList.add("DUMPS");
		measureNameArrayList.add("ASPROBLEMS");
		measureNameArrayList.add("MEMORY");
		measureNameArrayList.add("ERRORS");
		measureNameArrayList.add("ALL");
	}
	
	/**
	 * Separator between the fields of a detail line; shared by all instances and loaded once by
	 * the constructor.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x"); 
	
	/**
	 * Parsed forms of the showAlertsOnly and severityCutOff parameters; the string fields hold the
	 * raw parameter values.
	 */
	private boolean showAlerts = true;
	private double severityCutoff = DEFAULT_SEVERITY_CUT_OFF;
	String customPattern = "";
	String strShowAlerts = "yes";
	String strSeverityCutOff = "0";
	
	
	public AsAbapSyslgJco3Test(String[] args) 
	{
		super(args);
		// Seven measures, one per entry of measureNameArrayList.
		setMeasureCount(measureNameArrayList.size());
		customPattern = getValueForParam("CustomPatterns");
		printOut("customPatterns are = "+customPattern);
		// Null, blank or "none" in any case all mean no custom patterns.
		if ((customPattern == null) || (customPattern.trim().length() == 0) || customPattern.equalsIgnoreCase("none")) {
			customPattern = "";
		}
		if (!customPattern.equalsIgnoreCase(""))
		{
			printOut("Custom Patterns are "+customPattern);
		  // Tokens are separated by commas. "Locks=lock*table" gives the name "Locks" with the
		  // parts ["lock", "table"]. A token without "=" uses the whole token, stars included, as
		  // the name and is split into parts in the same way.
		  StringTokenizer st = new StringTokenizer(customPattern,",");
		  String curToken = null;
		  String descr = null;
		  String strMsgPattern = null;
		  int posOfEquals = -1;
		  String curMsgPatern = null;
		  String curRulePartern = null;
		  while (st.hasMoreTokens()) {
			  curToken = st.nextToken().trim();
			  posOfEquals = curToken.indexOf("=");
			  if (posOfEquals > -1) {
			  	descr = curToken.substring(0,posOfEquals);
			  	strMsgPattern = curToken.substring(posOfEquals+1);
			  	ArrayList curTokenArrList = new ArrayList();
			  	// StringTokenizer drops empty pieces, so "a**b" gives the parts ["a", "b"].
			  	StringTokenizer sTmpTokenizer = new StringTokenizer(strMsgPattern,"*");
			    int tokenCount = sTmpTokenizer.countTokens();
			    for (int j = 0; j < tokenCount; j++)
			    {
			      curTokenArrList.add(sTmpTokenizer.nextToken());
			    }
			    // A later token with the same name replaces the earlier one.
			    newDescHT.put(descr, curTokenArrList);
			  }
			  else
			  {
			  	descr = curToken;
			  	ArrayList curTokenArrList = new ArrayList();
			  	StringTokenizer sTmpTokenizer = new StringTokenizer(descr,"*");
			    int tokenCount = sTmpTokenizer.countTokens();
			    for (int j = 0; j < tokenCount; j++)
			    {
			      curTokenArrList.add(sTmpTokenizer.nextToken());
			    }
			  	newDescHT.put(descr, curTokenArrList);
			  }
		  }
		}
		printOut("New descriptors is "+newDescHT.toString());
		strShowAlerts = getValueForParam("showAlertsOnly");
		printOut("strShowAlerts = "+strShowAlerts);
		// Only null, blank or "no" in any case turn alert-only filtering off; any other value,
		// such as "false", turns it on.
		if ((strShowAlerts == null) || (strShowAlerts.trim().length() == 0) || (strShowAlerts.equalsIgnoreCase("no"))) {
			showAlerts = false;
		}
		else
		{
			showAlerts = true;
		}
		printOut("showAlerts = "+showAlerts);
		strSeverityCutOff = getValueForParam("severityCutOff");
		printOut("strSeverityCutOff = "+strSeverityCutOff);
		if ((strSeverityCutOff == null) || (strSeverityCutOff.trim().length() == 0)) {
			severityCutoff = DEFAULT_SEVERITY_CUT_OFF;
		}
		else
		{
			try
			{
				// Parsed as an integer, so "2.5" or "high" fails and falls back to 0.0.
				severityCutoff = Integer.parseInt(strSeverityCutOff);
			}
			catch (Exception e)
			{
				severityCutoff = DEFAULT_SEVERITY_CUT_OFF;
			}
		}
		printOut("severityCutoff = "+severityCutoff);
		// Checked again under sync0, so the first instance loads the separator from EgTesterInfo
		// and later instances reuse it.
		if (fieldSep.length() == 0) {
		synchronized (sync0) {
			if (fieldSep.length() == 0) {
			EgTesterInfo info = new EgTesterInfo("agent");
			fieldSep = info.getDDSeparator1(); 
			}
		}
		}
	}

	/**
	 * Returns a new list of seven zero Doubles, one slot per measure, so that each key gets its
	 * own counters.
	 */
	private ArrayList createDefaultArrayList() {
   ArrayList al = new ArrayList();
   for (int i = 0; i < measureNameArrayList.size(); i++)
   {
   	al.add(new Double(0.0));
   }
	 return al;
	}

	/**
	 * Returns null when TSL4T has no rows, the destination can't be resolved, a function is
	 * missing or fails, or no timestamps are available. Otherwise it returns a table mapping each
	 * TSL4T description, "All" and each custom pattern name to seven counts. On the way it fills
	 * the six DD tables and moves the read window forward.
	 */
	private Hashtable collectDataFromSyslog() 
	{
			Hashtable tmpHT = new Hashtable();	
			String tmpStr = "";
			// Lookup tables are read until TSL4T yields rows and then kept for the life of the object;
			// an empty TSL4T read aborts this call and the tables are read again on the next one.
			if (isFirstTime)
			{
				getDataFromTSL1DTable();				
				getDataFromTSL1TTable();
				getDataFromTSL4TTable();
				isFirstTime = (tSL4TDataHashtable.size() == 0);
			}
			if ((tSL4TDataHashtable == null) || (tSL4TDataHashtable.size() == 0))
			{
				printOut("Error : Could not get contents of tSL4T table. Aborting");
				return null;
			}
			// Populate descArrayList 
			Enumeration keyEnum = tSL4TDataHashtable.keys();
			String curKey = "";
			String val = "";
			while (keyEnum.hasMoreElements())
			{
				curKey = (String)keyEnum.nextElement();
				val = (String)tSL4TDataHashtable.get(curKey);
				descArrayList.add(val);
				tmpHT.put(val,this.createDefaultArrayList());
			}
			// Add key All to hashtable
			tmpHT.put("All", this.createDefaultArrayList());
	
			String newDescr = null;
			
			// Custom pattern names get their own counters; a name equal to a TSL4T description
			// shares that entry.
			if (newDescHT != null)  {
				if (newDescHT.size() > 0)
				{
					Enumeration iter1 = newDescHT.keys();
					while (iter1.hasMoreElements())
					{
						newDescr = (String)iter1.nextElement();
						tmpHT.put(newDescr,this.createDefaultArrayList());
					}
				}
			}		
	
			// Make sure the destination is available
			try {
			  // Only checks that the destination can be resolved; the returned object is not kept,
			  // and a failure is logged and returns null.
			  JCoDestinationManager.getDestination(destName);
			} catch (Exception connExcept) {
			  printOut(
			    "ERROR : Exception while getting destination with name "
			      + destName
			      + " : "
			      + connExcept.toString());
			  logToErrorFile(
			    "ERROR",
			    entity,
			    "Exception while getting destination with name "
			      + destName
			      + " : "
			      + connExcept.toString());
			  return null;			  
			}
			printOut("DEBUG : Got destination "+destName);
			
			
			JCoFunction retFunction = null;
			// Asks for the current file position data of the log "L". The INFO_AFTER export is
			// copied field by field into FILE_INFO of the read call below; a null function ends
			// the collection.
			retFunction = getFunction("RSLG_FILEINFO_INIT_ALV");
			if (retFunction == null) 
			{
						return null;
			}

			// The init call gets WHICHLOG "L" both in its INFO_BEFORE structure and as a plain
			// import, with an empty POS.
			JCoStructure infoStr = retFunction.getImportParameterList().getStructure("INFO_BEFORE");
			infoStr.setValue("WHICHLOG", "L");
			infoStr.setValue("POS", "");
			retFunction.getImportParameterList().setValue("WHICHLOG", "L");

			// Execute the function			
			try
			{
				// setSessID and endSession bracket each function execution.
				setSessID();
				executeFunction(retFunction, false);
			} //try ends
			catch (Exception e)
			{
				printOut(
					"Error : Exception while executing function : "
						+ e.toString());
				logToErrorFile(
					"ERROR",
					entity,
					"Exception while executing function : "
						+ e.toString());
				return null;
			} //catch ends
			endSession();
			// INFO_AFTER describes where the log files stand; its values are printed here and
			// passed on unchanged.
			JCoStructure exportInfoStructure = retFunction.getExportParameterList().getStructure("INFO_AFTER"  );             
    		  
			String whichLog      = exportInfoStructure.getString("WHICHLOG");
			int pos          = exportInfoStructure.getInt("POS");
			int MaxSize      = exportInfoStructure.getInt("MAXSIZE");
			int wrapCount    = exportInfoStructure.getInt("WRAPCOUNT");
			int noOfFiles    = exportInfoStructure.getInt("NOOFFILES");
			int read_posi    = exportInfoStructure.getInt("READ_POSI");
			String oldFileNa = exportInfoStructure.getString("OLDFILENAM");
			String actFileNa = exportInfoStructure.getString("ACTFILENAM");
			int oldCFileNo   = exportInfoStructure.getInt("OLDCFILENO");
			int actCFileNo   = exportInfoStructure.getInt("ACTCFILENO");
			int recordSize   = exportInfoStructure.getInt("RECORDSIZE");
			printOut(" DEBUG  : WHICHLOG  :"+whichLog);
			printOut(" DEBUG  : POS  :"+pos);
			printOut(" DEBUG  : MAXSIZE  :"+MaxSize);
			printOut(" DEBUG  : WRAPCOUNT  :"+wrapCount);
			printOut(" DEBUG  : NOOFFILES  :"+noOfFiles);
			printOut(" DEBUG  : READ_POSI  :"+read_posi);
			printOut(" DEBUG  : OLDFILENAM  :"+oldFileNa);
			printOut(" DEBUG  : ACTFILENAM   :"+actFileNa);
			printOut(" DEBUG  : OLDCFILENO   :"+oldCFileNo);
			printOut(" DEBUG  : ACTCFILENO  :"+actCFileNo);
			printOut(" DEBUG  : RECORDSIZE  :"+recordSize);
			
			// The destination is checked again before the second function call.
			try {
					JCoDestinationManager.getDestination(destName);
			} catch (Exception connExcept) {
					printOut(
						"ERROR : Exception while getting destination with name "
							+ destName
							+ " : "
							+ connExcept.toString());
			  logToErrorFile(
					"ERROR",
					entity,
					"Exception while getting destination with name "
						+ destName
						+ " : "
						+ connExcept.toString());
					return null;
			}
			printOut("DEBUG : Got destination "+destName);
			
			retFunction = null;
			retFunction = getFunction("RSLG_READ_FILE_ALV");
			
			if (retFunction == null) 
			{
				return null;
			}
			
			// Set values of the FILE_INFO parameter structure
			JCoStructure fileInfoStr = retFunction.getImportParameterList().getStructure("FILE_INFO");
			fileInfoStr.setValue("WHICHLOG", whichLog);
			fileInfoStr.setValue("POS", pos);
			fileInfoStr.setValue("MAXSIZE", MaxSize);
			fileInfoStr.setValue("WRAPCOUNT", wrapCount);
			fileInfoStr.setValue("NOOFFILES", noOfFiles);
			fileInfoStr.setValue("READ_POSI", read_posi);
			fileInfoStr.setValue("OLDFILENAM", oldFileNa);
			fileInfoStr.setValue("ACTFILENAM", actFileNa);
			fileInfoStr.setValue("OLDCFILENO", oldCFileNo);
			fileInfoStr.setValue("ACTCFILENO", actCFileNo);
			fileInfoStr.setValue("RECORDSIZE", recordSize);
	
			// Populate the selection parameter
			JCoStructure selectStr = retFunction.getImportParameterList().getStructure("SELECTION");
			String startTimestamp  = null;
			String endTimestamp  = null;
			// Only on the first read does the window start come from entries 2 and 3 of
			// getEndAndStartTimestamps.
			if ((startDate == null) && (startTime == null))
			{
				ArrayList startAndEndTimestampsArrayList = getEndAndStartTimestamps();
				printOut("Calling first time getEndAndStartTimestamps  method ");
				
				if (startAndEndTimestampsArrayList == null)
				{
					return null;
				}
				
				startDate = (String)startAndEndTimestampsArrayList.get(2);
				startTime = (String)startAndEndTimestampsArrayList.get(3);
			}
			ArrayList currentTimeArrayList = getSystemTimestamp();
			if (currentTimeArrayList == null) 
			{
				printOut("currentTimeArrayList  is null ,test returned ");
				logToErrorFile("ERROR  :", reportingName+" : "+entity, "" +
						" currentTimeArrayList  is null ,test returned ");
				return null;
			}
			// Entry 0 of the system timestamp is used as the date part and entry 1 as the time
			// part of the window end, whatever the variable names suggest.
			endTimestamp = (String)currentTimeArrayList.get(0);
			startTimestamp = (String)currentTimeArrayList.get(1);
			printOut("Trying to fetch records from : "+startDate+" "+startTime+" To "+endTimestamp+" "+startTimestamp);
			
			
			// Each bound is date + time + "00"; the end of this window becomes the start of the
			// next one.
			String startPeriod = startDate + startTime + "00";
			String endPeriod = endTimestamp + startTimestamp + "00";
			selectStr.setValue("WHICHLOG", "L");
			selectStr.setValue("STARTDATE", startPeriod);
			selectStr.setValue("STOP_DATE", endPeriod);
			// Limits the read to the current instance; the value is also stored in the inherited
			// instanceName field.
			instanceName = getInstanceName();
			selectStr.setValue("INST", instanceName);
			// The window start moves forward here, before the read runs.
			startDate = endTimestamp;
			startTime = startTimestamp;
			
			try
			{
				setSessID();
				executeFunction(retFunction, false);
			} //try ends
			catch (Exception e)
			{
				printOut(
					"Error : Exception while executing function : "
						+ e.toString());
				logToErrorFile(
					"ERROR",
					entity,
					"Exception while executing function : "
						+ e.toString());
				return null;
			} //catch ends
			endSession();		
			
			JCoTable sysTbl = retFunction.getTableParameterList().getTable("SYSLOG_IN_TABLE");
			
			printOut(" DEBUG : sysTbl is :"+sysTbl);
			
			double errorMsg = 0.0;
			double warningMsg = 0.0;
			double internalMsg = 0.0;
			double systemMsg = 0.0;
			double startsMsg = 0.0;
			double stopsMsg = 0.0;
			
			String timeStamp = "";
			String time            = "";          
		 	String date = "";
			String terminalName = "";
			String userName = "";
			String client = "";
			String programName = "";
			String category = "";
			String centDataDetails = "";
			String severity = "";
			String alertCategory = "";
			String prevTxt = ""; 
			String fullDate = "";
			String dateOnly = "";
			String timeOnly = "";
			String pendText = null;
			String classID = null;
			String severityText = null;
			String areaSubID = null;
			String dumpType = "-";
			// Saved data of a line whose details follow in the next line
			String sPendText = "";
			String sUserName = "";
			String sTerminalName = "";
			String sSeverity = "";
			String sAlertCategory = "";
			String sDate = "";
			String sTime  = "";
			String sProgramName = "";
			String sCategory = "";
			String sClient = "";
			String sDumpType = "";
			String prevText  = null;
			String prevClassID  = null;
			
			Object valObj = null;
			int groupNumLines = 0;
			int numLines = 0;
			// Rows returned by the read; the loop below classifies them one by one.
			int numRows = sysTbl.getNumRows();
			
			ArrayList measList = null;
			int numRowsAdded = 0;
			int numFilteredOut = 0;
			int numParameterLines = 0;
			int numSubordinateLines = 0;
			int numOtherSkipped = 0;
			int numDetailLinesSkipped = 0;
			int numNotAdded = 0;
			// True once a row has been held back and not yet merged.
			boolean forthComingMessagePending = false;
			for (int i = 0; i < numRows; i++) 
			{
				sysTbl.setRow(i);
				ArrayList matchedPatternsArrayList = new ArrayList();
			  // Built as AREA + "_" + SUBID, the same key format the TSL1D and TSL1T loaders use.
			  String areaSubIDFromTable = sysTbl.getString("AREA") + "_" + sysTbl.getString("SUBID");
			  String tmpCentData = sysTbl.getString("CENTDATA");
			  printOut("--------------- Processing line "+(i+1)+". tempCentData :"+tmpCentData+", Area SubId  :"+areaSubIDFromTable);			  
			  String centData = null;
			// Check to see if this is a "parameter" line. 
			// If yes, extract, add to running variable and go to next line
			  if (tmpCentData.startsWith("p"))
			  {
						boolean isParam = true;
						if ((prevText == null) || (prevText.trim().length() <= 0))
						{
							prevText = tmpCentData;
						}
						else
						{
							prevText = prevText + " " + tmpCentData;
						}
						printOut("parameter line found. Continuing. prevCentData is now "+prevText);
						numParameterLines++;
						continue;
				}
				else
					{
						centData = tmpCentData;
						boolean isParam = false;
					}//else ends						
				  printOut(" DEBUG  : centData  : "+centData);
					if ((areaSubIDFromTable == null) || (areaSubIDFromTable.trim().length() == 0))
					{
						printOut(" DEBUG  : Area SubID for this line is null. Resetting and continuing.. ");
						timeStamp = "";          
						time            = "";          
					 	date = "";
						terminalName = "";
						userName = "";
						client = "";
						programName = "";
						category = "";
						centDataDetails = "";
						continue;
					}
					// Check for Area SubID from TSL1D table data (First Hashtable)
				  ArrayList arrListFrmDBInfo = (ArrayList)this.tSL1DDataHashtable.get(areaSubIDFromTable);
				  if ((arrListFrmDBInfo != null) && (!arrListFrmDBInfo.isEmpty()) && (arrListFrmDBInfo.size() != 0))
				  {
							classID     = (String)arrListFrmDBInfo.get(0); // class ID, e.g. T, W or K
							severity =     (String)arrListFrmDBInfo.get(2);
							
							String monbew =     (String)arrListFrmDBInfo.get(3);
							String monkat =     (String)arrListFrmDBInfo.get(4);
							
							printOut(" Class ID  :"+classID+", severity  :"+severity+",   MONBEW  :"+monbew+",   MONKAT  :"+monkat);
							// The severity text must parse as a number.
							double severityNum = Double.parseDouble(severity);
							// MONKAT selects the category description from TSL4T; the row is
							// counted under this description.
							String descr = (String)this.tSL4TDataHashtable.get(monkat);
							descr = descr.trim();
							boolean skipProcessingCurrentRow = false;
							// Hashtable.contains tests values, and the TSL4T values are the
							// trimmed descriptions, so a found description passes here and both
							// filters below apply.
							if (this.tSL4TDataHashtable.contains(descr))
							{
							  if (this.showAlerts)
							  {
							  	// In alert-only mode only RA and YA rows count; for example,
							  	// MONBEW "YE" is filtered out.
							  	if (!((monbew.trim().equalsIgnoreCase("RA") || (monbew.trim().equalsIgnoreCase("YA")))))
							  	{
							  		printOut(" FILTERING line since we are showing only alerts and this line does not generate alerts");
							  		skipProcessingCurrentRow = true;
							  		numFilteredOut++;
							  	}
							  	else
							  	{
							  		printOut(" INFO  :  user selected show alerts only yes option" );
							  	}
							  }
							  
							  // Example: with a cut-off of 2, a row of severity 1 is filtered out.
							  // A row failing both filters adds two to numFilteredOut.
							  if (severityNum < severityCutoff)
							  {
							  	printOut(" FILTERING line since we severity value "+severityNum+" is less than cutoff "+severityCutoff);
							  	skipProcessingCurrentRow = true;
							  	numFilteredOut++;
							  } 
				
							}
							// Filtering only stops the default-category counts; custom pattern
							// matches of a filtered row are still counted below.
							if (skipProcessingCurrentRow == true)
							{
								printOut("Syslog line has been filtered from inclusion in default categories");
							}
							if ((ArrayList)tmpHT.get(descr) == null)
							{
								printOut(" INFO  : measureHashtable  arraylist value is null ");
							}
							
							// TSL1T message text for this area and subid, used for the custom
							// pattern match.
							pendText = ((String)(this.tSL1TDataHashtable.get(areaSubIDFromTable))).trim();
		          // Fixed-position fields of the syslog entry; the time stamp starts
		          // with the date (yyyymmdd) followed by the time (hhmmss)
		          timeStamp = tmpCentData.substring(4,20);
		          // A blank terminal, user or client becomes "-" and a blank program becomes
		          // "UNKNOWN", so these detail-line fields are never blank.
		          terminalName = tmpCentData.substring(32,40);
		          if (terminalName.trim().length() == 0) terminalName = "-";
		          userName = tmpCentData.substring(40,52);
		          if (userName.trim().length() == 0) userName = "-";
		          programName = tmpCentData.substring(72,112);
		  				if ((programName == null)||(programName.equals(""))||(programName.trim().length() == 0)) programName = "UNKNOWN";
		          client = tmpCentData.substring(112,115);
		          if (client.trim().length() == 0) client = "-";
		          // The details start at position 116; position 115, between the client and the
		          // details, is not read.
		          centDataDetails = tmpCentData.substring(116);
	          String strDate = timeStamp.substring(0,8);
	          String strTime = timeStamp.substring(8,14);
	          timeOnly = convertTimeOnlyFormatEG(strDate + "_" + strTime);
	          dateOnly = convertDateOnlyFormatEG(strDate);
	          printOut(" DEBUG  : txtMsg = "+pendText+", Category  :"+descr+",   centDataPt2   :"+centDataDetails+",   Time Stamp :"+timeStamp+",  dateOnly  :"+dateOnly+"  ,timeOnly  : "+timeOnly+",  Terminal name :"+terminalName+",  User name :"+userName+",  Client :"+client+",  Program Name :"+programName);
			        // Check if any of the special rules need to be applied
			        String prevCentDataDetails = null;
			        if (prevText != null) prevCentDataDetails = prevText.substring(116);
			        // The rule helper returns the details used from here on. Its inputs are the
			        // TSL1T text and, when a parameter or held-back line is present, that line's
			        // details.
			        centDataDetails = AsAbapSysLogTestHelper.checkWhichRulesToApply(centDataDetails, pendText, prevCentDataDetails);			        
		          printOut(" DEBUG : After centDataDetails :"+centDataDetails);
		          StringTokenizer sTemPToken = new StringTokenizer(centDataDetails,(" "));
		          //getting DUMP TYPE 
		          dumpType = "-";
						if (sTemPToken.countTokens() > 2)
						{
			        sTemPToken.nextToken();
			        sTemPToken.nextToken();
			        dumpType = sTemPToken.nextToken();
			        if (dumpType.startsWith("\""))
			        {
			        	dumpType = dumpType.substring(1);
			        }
						}
						printOut(" DEBUG : dumpType :"+dumpType);
			      Enumeration eNum = newDescHT.keys();
	
			      Object valTmp = null;
			        
						// An unknown MONBEW yields null, which string concatenation writes as
						// "null" in the detail line.
						alertCategory = (String)alertCategoryHashtable.get(monbew);
						// Look-ahead: if the TSL1T text of the next row's area and subid starts
						// with ">", this row's data continues later, so its fields are saved and
						// the row is not counted yet. Otherwise the table cursor is set back to
						// this row.
						if (i < (numRows - 1))
						{
							// Check for additional lines
							sysTbl.setRow(i + 1);
							// Get relevant fields from the table.
							String nextAreaSubIDFromTable = sysTbl.getString("AREA") + "_" + sysTbl.getString("SUBID");
							String nextCentData = ((String)(this.tSL1TDataHashtable.get(nextAreaSubIDFromTable))).trim();
							if (nextCentData.startsWith(">"))
							{
								forthComingMessagePending = true;
								printOut("Found case where additional data is in forthcoming line. Storing data and continuing without adding this line");
								printOut("nextAreaSubID = "+nextAreaSubIDFromTable+", nextTxtMsg = "+nextCentData);
								sPendText = centDataDetails;
								sClient = client;
								sUserName = userName;
								sTerminalName = terminalName;
								sSeverity = severity; 
								sAlertCategory = alertCategory;
								sDate = dateOnly;
								sTime = timeOnly;
								sProgramName = programName;
								sCategory = descr;
								sDumpType = dumpType;
								
								// prevText keeps this row's CENTDATA; its text from position 116
								// on becomes the previous details for the rule helper on the next
								// row.
								prevText = centData;
								prevClassID = classID;
								String prevCentData = pendText;
								continue;
							}
							else
							{
								sysTbl.setRow(i);
							}
						} // if (i < (numRows - 1))
						// A held-back row is merged into the first later row whose details start
						// with ">". The details become saved + " ," + current, and the other
						// fields, including category and class ID, come from the saved row, so the
						// merged line is counted under the held-back row.
						if (forthComingMessagePending) 
						{
							if (centDataDetails.startsWith(">"))
							{ 
								printOut("For dump : Adding information from previous line");
								centDataDetails = sPendText + " ," + centDataDetails;
								prevTxt   = prevText + " ," + centData;
								client = sClient + " ";
								userName = sUserName + " ";
								terminalName = sTerminalName + " ";
								severity = sSeverity;
								alertCategory = sAlertCategory;
								dateOnly = sDate;
								timeOnly = sTime;
								programName = sProgramName + " ";
								descr = sCategory + "";
								dumpType = sDumpType + "";
								classID = prevClassID;
								if ((programName == null)||(programName.equals(""))) programName = "UNKNOWN";
								String addToGroupDataPt2   = client + fieldSep + userName + fieldSep + terminalName + fieldSep +
																				severity + fieldSep + alertCategory + 
																						fieldSep + dateOnly + " " + timeOnly + fieldSep + "-" +
																							fieldSep + programName + fieldSep + centDataDetails + fieldSep + dumpType;
								printOut("After dd line "+addToGroupDataPt2);
								// A merge before the last row counts as a detail line, and a merge
								// on the last row as subordinate.
								if (i != (sysTbl.getNumRows() - 1))
								{
									numDetailLinesSkipped++;
								}
								else
								{
									numSubordinateLines++;
								}
								forthComingMessagePending = false;								
							}
						}
			    // The detail line has ten fields joined by fieldSep: client, user, terminal,
			    // severity, alert category, "date time", "-", program, details and dump type.
			    String addToGroupDataPt2   = client + fieldSep + userName + fieldSep + terminalName + fieldSep +
			    															severity + fieldSep + alertCategory + 
			    																	fieldSep + dateOnly + " " + timeOnly + fieldSep + "-" +
			    																		fieldSep + programName + fieldSep + centDataDetails + fieldSep + dumpType;
           printOut(" DEBUG : DD Line :"+addToGroupDataPt2);
           ArrayList descArrayList = null;
           String curDesc = null;
           Object tmpObj = null;
           int patternsFound = 0;
           boolean foundPattern = false;
           printOut("Checking for presence of custom patterns:");
           // A custom pattern matches when each of its parts is in the message text or the details
           eNum = newDescHT.keys();
           while (eNum.hasMoreElements())  {
             curDesc = (String)eNum.nextElement();
             descArrayList = (ArrayList)newDescHT.get(curDesc);
             for (int j = 0; j < descArrayList.size(); j++) 
             {                 	
               	if ((pendText.indexOf((String)descArrayList.get(j)) > -1) || (centDataDetails.indexOf((String)descArrayList.get(j)) > -1)) {
               		foundPattern = true;                              															                         		
                 } 
               	else
               	{
               		foundPattern = false;
               		break;                               
               	}
             }
             if (foundPattern)
             {
             	matchedPatternsArrayList.add(curDesc);
             	printOut("DEBUG : Found pattern "+curDesc);
             	patternsFound++;
             }
           }
    			   printOut("numCustPatternsMatched = "+patternsFound);
           // Add the information to syslog descriptor-specific hashtable BEGINS		
						int numTimesAdded = 0;
						int index = -1;
						boolean noClassMatch = true;
						boolean noMsgMatch = true;
						boolean isDump = false;
						// A row with blank details is counted in no group and ends up in
						// numNotAdded.
						if (centDataDetails.trim().length() > 0)
						{
						// Cuts off the dump-type field and keeps the rest from the last separator,
						// so tmpMsg is the details field with its leading separator, upper-cased
						// for the checks below.
						index = addToGroupDataPt2.lastIndexOf(fieldSep);
						if (index == -1)
						{
							numOtherSkipped++;
							continue;
						}
						String tmpMsg = addToGroupDataPt2.substring(0, index);
						tmpMsg = tmpMsg.substring(tmpMsg.lastIndexOf(fieldSep));
						
						if ((tmpMsg == null) || (tmpMsg.trim().length() == 0))
						{
							numOtherSkipped++;
							continue;
						}
						tmpMsg = tmpMsg.toUpperCase();
						printOut("tempMessage = "+tmpMsg);
						
						// A row can count in several groups. Class ID T, W or K picks
						// transactions, warnings or AS problems, and the message text separately
						// adds dumps, memory and errors. For example, class W with the details
						// "MEMORY ERROR" counts under WARNINGS, MEMORY and ERRORS.
						if (classID.equalsIgnoreCase("T"))
						{
							noClassMatch = false;
							if (!skipProcessingCurrentRow)
							{
								this.addToMeasureHash(descr, TRANSACTIONS, this.asAbapSyslogTransactionsDDHashtable,addToGroupDataPt2, tmpHT,false);								
								numTimesAdded++;
							}
							for (int j = 0; j < matchedPatternsArrayList.size(); j++)
							{
								this.addToMeasureHash((String)matchedPatternsArrayList.get(j), TRANSACTIONS, this.asAbapSyslogTransactionsDDHashtable,addToGroupDataPt2, tmpHT,true);								
								numTimesAdded++;
							}
						}
						if (classID.equalsIgnoreCase("W"))
						{
							noClassMatch = false;
							if (!skipProcessingCurrentRow)
							{
								this.addToMeasureHash(descr, WARNINGS, this.asAbapSyslogWarningDDHashtable,addToGroupDataPt2, tmpHT,false);								
								numTimesAdded++;
							}
							for (int j = 0; j < matchedPatternsArrayList.size(); j++)
							{
								this.addToMeasureHash((String)matchedPatternsArrayList.get(j), WARNINGS, this.asAbapSyslogWarningDDHashtable,addToGroupDataPt2, tmpHT,true);								
								numTimesAdded++;
							}
						}
						// Either spelling of the run-time error text marks a dump, and a dump is
						// then kept out of ERRORS even though its text contains "ERROR".
						if ((tmpMsg.indexOf("RUN-TIME ERROR") > -1) || (tmpMsg.indexOf("RUNTIME ERROR") > -1)) // Dump
						{
							noMsgMatch = false;
							isDump = true;
							if (!skipProcessingCurrentRow)
							{
								this.addToMeasureHash(descr, DUMPS, this.asAbapSyslogDumpsDDHashtable,addToGroupDataPt2, tmpHT,false);								
								numTimesAdded++;
							}
							for (int j = 0; j < matchedPatternsArrayList.size(); j++)
							{
								this.addToMeasureHash((String)matchedPatternsArrayList.get(j), DUMPS, this.asAbapSyslogDumpsDDHashtable,addToGroupDataPt2, tmpHT, true);								
								numTimesAdded++;
							}
						}
						if (classID.equalsIgnoreCase("K"))
						{
							noClassMatch = false;
							if (!skipProcessingCurrentRow)
							{
								this.addToMeasureHash(descr, ASPROBLEMS, this.asAbapSyslogASProblemDDHashtable,addToGroupDataPt2, tmpHT,false);								
								numTimesAdded++;
							}
							for (int j = 0; j < matchedPatternsArrayList.size(); j++)
							{
								this.addToMeasureHash((String)matchedPatternsArrayList.get(j), ASPROBLEMS, this.asAbapSyslogASProblemDDHashtable,addToGroupDataPt2, tmpHT, true);								
								numTimesAdded++;
							}
						}
						if (tmpMsg.indexOf("MEMORY") > -1) // Memory strings
						{
							noMsgMatch = false;
							if (!skipProcessingCurrentRow)
							{
								this.addToMeasureHash(descr, MEMORY, this.asAbapSyslogMemoryProblemDDHashtable,addToGroupDataPt2, tmpHT,false);								
								numTimesAdded++;
							}
							for (int j = 0; j < matchedPatternsArrayList.size(); j++)
							{
								this.addToMeasureHash((String)matchedPatternsArrayList.get(j), MEMORY, this.asAbapSyslogMemoryProblemDDHashtable,addToGroupDataPt2, tmpHT, true);								
								numTimesAdded++;
							}
						}
						if (!isDump && (tmpMsg.indexOf("ERROR") > -1)) // Error strings
						{
							noMsgMatch = false;
							if (!skipProcessingCurrentRow)
							{
								this.addToMeasureHash(descr, ERRORS, this.asAbapSyslogErrorsDDHashtable,addToGroupDataPt2, tmpHT,false);								
								numTimesAdded++;
							}
							for (int j = 0; j < matchedPatternsArrayList.size(); j++)
							{
								this.addToMeasureHash((String)matchedPatternsArrayList.get(j), ERRORS, this.asAbapSyslogErrorsDDHashtable,addToGroupDataPt2, tmpHT, true);								
								numTimesAdded++;
							}
						}
						}
						// A row matching neither a class ID nor a message text counts as not
						// added.
						if ((noMsgMatch) && (noClassMatch))
						{
							numNotAdded++;
						}
						printOut("noMsgMatch = "+noMsgMatch+", noClassMatch = "+noClassMatch+", numTimesAdded = "+numTimesAdded);
						// numRowsAdded counts rows, not increments, so a row added to three groups
						// adds one.
						if (numTimesAdded > 0)
						{
							numRowsAdded++;
						}
						
						// The saved continuation fields are cleared after every processed row,
						// whether or not a merge happened.
						sPendText = "";
						sClient = "";
						sUserName = "";
						sTerminalName = "";
						sSeverity = "";
						sAlertCategory = "";
						sDate = "";
						sTime = "";
						sProgramName = "";
						sCategory = "";
						sDumpType = "";
						prevText  = null;
						prevClassID   = null;
						}
						else
						{
							// Rows whose area and subid have no TSL1D entry are logged and
							// skipped.
							logToErrorFile("ERROR",entity,"While checking this areaSubID '"+areaSubIDFromTable+"' we found null or empty arraylist");
							printOut("ERROR "+entity+"  While checking this area subid '"+areaSubIDFromTable+"' we found null or empty arraylist");
							numOtherSkipped++;
						}
				} // for ends
				
				printOut("Stats: numRows = "+numRows+", numAdded = "+numRowsAdded+", numDetailLines = "+numDetailLinesSkipped+",numParamLines = "+numParameterLines+", numFilt = "+numFilteredOut+" numSubordinate = "+numSubordinateLines+", numOtherSkipped = "+numOtherSkipped+", numNotAdded = "+numNotAdded );
				// The ALL slot of each key is recomputed as TRANSACTIONS + WARNINGS + ASPROBLEMS,
				// leaving out dumps, memory and errors. Example: counts 2, 3, 0, 1, 4, 0 give ALL
				// = 2 + 3 + 1 = 6.
				Set allKeysSet = tmpHT.keySet();
				Object tmpObj = null;
				double weComputedVal = 0.0;
				// Now update the All field
				Iterator allFldsIter = allKeysSet.iterator();
				String currentKey = null;
				while (allFldsIter.hasNext())
				{
					currentKey = (String)allFldsIter.next();
						tmpObj = tmpHT.get(currentKey);
						measList = (ArrayList)tmpObj;
						weComputedVal = 0.0;
						weComputedVal = ((Double)(measList.get(TRANSACTIONS))).doubleValue();
						weComputedVal += ((Double)(measList.get(WARNINGS))).doubleValue();
						weComputedVal += ((Double)(measList.get(ASPROBLEMS))).doubleValue();
						Double weComputedDouble = new Double(weComputedVal);
						// size - 1 is index 6, the ALL slot; any value added there during the loop
						// is overwritten.
						measList.set((measList.size() - 1), weComputedDouble);
						tmpHT.put(currentKey, measList);
					}
				
					printOut(" DEBUG  : measureHashtable  values are  :"+tmpHT);
					printMeasures(tmpHT);
					printOut(" DEBUG  : Number of records in SYSLOG_IN_TABLE table : "+numRows);
					printOut(" DEBUG  : asAbapSyslogTransactionsDDHashtable  :"+asAbapSyslogTransactionsDDHashtable);
                	printOut(" DEBUG  : asAbapSyslogWarningDDHashtable  :"+asAbapSyslogWarningDDHashtable);
    				printOut(" DEBUG  : asAbapSyslogDumpsDDHashtable  :"+asAbapSyslogDumpsDDHashtable);
    				printOut(" DEBUG  : asAbapSyslogASProblemDDHashtable  :"+asAbapSyslogASProblemDDHashtable);
       				printOut(" DEBUG  : asAbapSyslogMemoryProblemDDHashtable  :"+asAbapSyslogMemoryProblemDDHashtable);
      			    printOut(" DEBUG  : asAbapSyslogErrorsDDHashtable  :"+asAbapSyslogErrorsDDHashtable);
				
				return tmpHT;
	}

	/**
	 * Prints one line per key, listing the measure names with their values; each value list needs
	 * at least seven entries.
	 */
	void printMeasures(Hashtable jco3MeasureHashtable)
	{
		printOut("Measures are : ");
		ArrayList measureList = null;
		Object valObj = null;
		StringBuffer strBuf = null;
		Enumeration keysEnum = jco3MeasureHashtable.keys();
						String strKey = null;
						String curMeasureName = null;
						Double curMeasureValue = null;
						while (keysEnum.hasMoreElements())
						{
							strKey = (String)keysEnum.nextElement();
							valObj = jco3MeasureHashtable.get(strKey);
								measureList = (ArrayList)valObj;
								strBuf = new StringBuffer();
								printOut("Measures for info "+strKey);
								for (int i = 0; i < measureNameArrayList.size(); i++)
								{
									curMeasureName = (String)measureNameArrayList.get(i);
									curMeasureValue = (Double)measureList.get(i);
									strBuf.append(curMeasureName).append(" = ").append(curMeasureValue).append(", ");
								}
								printOut(strBuf.toString());
						}
	}
	
	// Increments the measure at measureIndex for descr and adds ddMsg to the DD hashtable under descr.
	// Unless the entry comes from a custom pattern, the measure of "All" is incremented too.
	void addToMeasureHash(String descr, int measureIndex, Hashtable ddHashtable, String ddMsg, Hashtable measHashtable, boolean isCustomPatterns)
	{
		printOut("DEBUG : Adding to measure hash for descr "+descr+", measure "+measureIndex+", ddTbl = "+ddHashtable+", ddLine = "+ddMsg+", measureHashtable = "+measHashtable);
		double measVal = 0.0;
		ArrayList measList = (ArrayList)measHashtable.get(descr);
		// The size check only logs; the increment below still runs.
		if ((measList == null) || (measList.size() != this.measureNameArrayList.size()))
		{				
			printOut("Error : measList found to be null or of unexpected size for "+
					"descr "+descr+", MEAS "+measureIndex+", ddLine "+ddMsg+", measureHashtable "+measHashtable);
		}
		// Counts are stored as Doubles, so each hit replaces the slot with its value + 1.0.
		double attempt = ((Double)(measList.get(measureIndex))).doubleValue();
		measList.set(measureIndex, new Double((attempt + 1.0)));
		
		ArrayList ddList;
		ddList = (ArrayList)ddHashtable.get(descr);
		// The DD list for a key is created when its first line arrives.
		if (ddList == null)
		{
			ddList = new ArrayList();
			ddHashtable.put(descr, ddList);
		}
		ddList.add(ddMsg);
		// Custom pattern hits return here, so "All" counts only default-category increments.
		if (isCustomPatterns) return;
		// Update All
		ArrayList allMeasList = (ArrayList)measHashtable.get("All");
		if ((allMeasList == null) || (allMeasList.size() != this.measureNameArrayList.size()))
		{				
			printOut("Error : measList found to be null or of unexpected size for "+
					"descr All, MEAS "+measureIndex+", "+
					"measureHashtable "+measHashtable);
		}
		attempt = ((Double)(allMeasList.get(measureIndex))).doubleValue();
		allMeasList.set(measureIndex, new Double((attempt + 1.0)));
	}
	
	/**
	 * Replaces the six DD tables with empty ones so that the next cycle's detail lines start
	 * fresh; the measure counts are rebuilt by each collection anyway.
	 */
	public void freeTest() {
	   asAbapSyslogTransactionsDDHashtable  = new Hashtable();
		 asAbapSyslogWarningDDHashtable  = new Hashtable();
		 asAbapSyslogDumpsDDHashtable = new Hashtable();
		 asAbapSyslogASProblemDDHashtable = new Hashtable();
		 asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
		 asAbapSyslogErrorsDDHashtable = new Hashtable();
 
    }
	
	/**
	 * Reads all TSL1D rows without a condition and maps "AREA_SUBID" to [class ID, subclass ID,
	 * severity, MONBEW, MONKAT]; a later row with the same key replaces an earlier one.
	 */
	private void getDataFromTSL1DTable()
	{
		String tableName = "TSL1D";
		ArrayList condnList = new ArrayList();
		String fldCSV = null;
		ArrayList rowsList = null;
		ArrayList currentRowAL = null;		
		fldCSV = getFldCSV(fieldNamesList);
		rowsList = getTblData(tableName, fldCSV, null);
		printOut("DEBUG : Got  "+rowsList.size()+" rows of "+tableName+" table data");
		ArrayList rtArrList = null;
		String area = null;  
	  String subid = null; 
	  String classID = null;
	  String subclassid = null;
	  String severity = null;
	  String monbew = null; 
	  String monkat = null; 
	  String curAreaSubID = null;
	  

		for (int i = 0; i < rowsList.size(); i++)
		{
			currentRowAL = (ArrayList)rowsList.get(i);
			area     = (String)currentRowAL.get(AREA);
		  subid    = (String)currentRowAL.get(SUBID); 
		  classID  = (String)currentRowAL.get(CLASID);
		  subclassid  = (String)currentRowAL.get(SUBCLASID);
		  severity =  (String)currentRowAL.get(SEVERITY);
		  monbew   =  (String)currentRowAL.get(MONBEW); 
		  monkat   =  (String)currentRowAL.get(MONKAT); 
		  
		  curAreaSubID = area + "_" + subid;
		  rtArrList = new ArrayList();
			
			rtArrList.add(classID);// -- 0
			rtArrList.add(subclassid);// -- 1
			rtArrList.add(severity);// -- 2
			rtArrList.add(monbew); // -- 3
			rtArrList.add(monkat);// -- 4
			this.tSL1DDataHashtable.put(curAreaSubID, rtArrList);
		}
	}
	
	/**
	 * Reads the TSL4T rows with RSLGSPRA 'E' and maps each key to its trimmed description;
	 * collectDataFromSyslog treats an empty result as failure.
	 */
	private void getDataFromTSL4TTable()
	{
		String tableName = "TSL4T";
		ArrayList condnList = new ArrayList();
		condnList.add("RSLGSPRA = 'E'");
		String fldCSV = null;
		ArrayList rowsList = null;
		ArrayList currentRowAL = null;		
		fldCSV = getFldCSV(fieldNamesList1);
		rowsList = getTblData(tableName, fldCSV, condnList);
		printOut("DEBUG : Got "+rowsList.size()+" rows of "+tableName+"  table data");
		String key = null;  
	  String spras = null;
	  String field = null;
		for (int i = 0; i < rowsList.size(); i++)
		{
			currentRowAL = (ArrayList)rowsList.get(i);
			key =     (String)  currentRowAL.get(RSLGNKKY);
		  spras =   (String)  currentRowAL.get(RSLGSPRA); 
		  field   =  ((String)(currentRowAL.get(RSLGNKVA))).trim();
		  tSL4TDataHashtable.put(key, field);
		}
	}
	
	/**
	 * Reads the TSL1T texts with SPRAS 'E', keyed by "AREA_SUBID". The values are stored untrimmed
	 * and trimmed where they are read.
	 */
	private void getDataFromTSL1TTable()
	{
		String tableName = "TSL1T";
		ArrayList condnList = new ArrayList();
		condnList.add("SPRAS = 'E'");
		String fldCSV = null;
		ArrayList rowsList = null;
		ArrayList currentRowAL = null;		
		fldCSV = getFldCSV(fieldNamesList2);
		rowsList = getTblData(tableName, fldCSV, condnList);
		printOut("DEBUG : Got "+rowsList.size()+" rows of "+tableName+" table data");
		String spras = null;  
	  String area = null;
	  String subid = null;
	  String txtamge = null;
		String key = null;
		for (int i = 0; i < rowsList.size(); i++)
		{
			currentRowAL = (ArrayList)rowsList.get(i);				
	  	spras   =     (String)currentRowAL.get(SPRAS); 
	  	area    =     (String)currentRowAL.get(AREA2);
	  	subid   =     (String)currentRowAL.get(SUBID2);
	  	txtamge =    (String)currentRowAL.get(TXT);
	  	key = area + "_" + subid;
			this.tSL1TDataHashtable.put(key, txtamge);
		}
	}

	/**
	 * Joins the field names with commas; for example, fieldNamesList1 gives
	 * "RSLGNKKY,RSLGSPRA,RSLGNKVA".
	 */
	private String getFldCSV(ArrayList fldList)
	{
		StringBuffer fldCSVBuf = new StringBuffer();
		int j = 0;
		String val = null;
		for (j = 0; j < (fldList.size() - 1); j++)
		{
			fldCSVBuf.append((String)fldList.get(j)).append(",");
		}
			fldCSVBuf.append((String)fldList.get(j));
		
		val = fldCSVBuf.toString();
		return val;
	}

	
	/**
	 * Rebuilds jCo3MeasureHashtable from one collection. When the collection returns null,
	 * addNewMeasure receives "All" with seven zero counts and jCo3MeasureHashtable stays empty.
	 */
	public void computeMeasures(Hashtable measures) {
		jCo3MeasureHashtable = new Hashtable();
		Hashtable hashTable = this.collectDataFromSyslog();
		Iterator hashtableIterator = null;
		if (hashTable == null)
		{
			ArrayList measList = new ArrayList();
			for (int i = 0; i < this.measureNameArrayList.size(); i++)
			{
				measList.add(new Double(0.0));
			}
			addNewMeasure("All",measList);
		}
		else if (!hashTable.isEmpty())
		{
			// The key enumeration of a Hashtable also implements Iterator
			hashtableIterator = (Iterator) hashTable.keys();
		
		String cKey = null;
		// Puts each key's list from the collection result into jCo3MeasureHashtable.
		while (hashtableIterator.hasNext())
		{
			
			cKey = (String)hashtableIterator.next();
			ArrayList	oldArrList = new ArrayList();
			oldArrList = (ArrayList)hashTable.get(cKey);
			printOut(" DEBUG  : Key   :"+cKey+" ,  ArrayList   :"+oldArrList);
			jCo3MeasureHashtable.put(cKey, oldArrList);
		}
}
	}
	
  /**
   * Returns the table filled by the latest computeMeasures call.
   */
  protected Hashtable getMeasureHashtable()
  {
  	return jCo3MeasureHashtable;	
  }
	
	/**
	 * Standalone run: replaces the value after "-password" with the result of EgCrypt.decrypt,
	 * then collects once every two seconds until the process is stopped. computeMeasures is not
	 * called on this path.
	 */
	public static void main (String[] args)
	{
   for (int i = 0; i < args.length; i++){
    if (args[i].equalsIgnoreCase("-password")) {
      args[i+1] = EgCrypt.decrypt(args[i+1]);
      break;
    }
  }
		
    AsAbapSyslgJco3Test testObj = new AsAbapSyslgJco3Test(args);
		int count =0;
    while ( true ) 
    {
    Hashtable tmpHT = testObj.collectDataFromSyslog();
    
    testObj.printOut("Calling collectDataFromSyslog  :"+tmpHT);
   try {
   	// Pauses 2000 ms; an interrupt is printed and the loop goes on.
   	Thread.sleep(2000);
   }
   catch (InterruptedException e)
   {
   	e.printStackTrace();
   }
 } 
	}
}
