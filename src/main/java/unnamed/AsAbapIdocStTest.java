/*
 * Measures IDoc traffic from the EDIDC table over the current measure window, and builds measure
 * lists for each direction plus detail lines for IDocs in error. The constructor sets the measure
 * count and loads the shared detail separator. computeMeasures, or main without publishing, then
 * runs debugComputeMeasures, which fetches rows through getTblData, sorts each row by direction
 * and status, and fills the instance lists. updateDDList builds the detail lines, formatting
 * columns with getDDCol, getStatusMessage and formatRawDate. AsAbapIdocStTest_DD reads these lists
 * afterwards, and freeTest must replace them before another run because debugComputeMeasures only
 * appends.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class AsAbapIdocStTest extends AsAbapTblBase {
	/**
	 * Column positions in each row returned by getTblData; they must match the order of names in
	 * fieldNamesList, which is the order the fields are requested in.
	 */
	public static final int MANDT =0 ;
	public static final int DOCNUM  = 1;
	public static final int STATUS  = 2;
	public static final int RCVLAD  = 3;
	public static final int STDMES =  4;
	public static final int SNDLAD  = 5;
	public static final int CREDAT  = 6;
	public static final int CRETIM  = 7;
	public static final int UPDDAT =  8;
	public static final int UPDTIM  = 9;
	public static final int MAXSEGNUM =10;
	public static final int DIRECT =11;
	

	
	/**
	 * Column names sent as the field list; entry i is the column read through the constant whose
	 * value is i, so MANDT is 0 and DIRECT is 11.
	 */
	public static final  ArrayList fieldNamesList = new ArrayList();
	/**
	 * Placeholder value -5 that fills the six measure slots this test does not compute.
	 */
	public static final Double NaDbl = new Double(-5);
	
	static{
		fieldNamesList.add("MANDT") ;
		fieldNamesList.add("DOCNUM") ;
		fieldNamesList.add("STATUS") ;
		fieldNamesList.add("RCVLAD") ;
		fieldNamesList.add("STDMES") ;
		fieldNamesList.add("SNDLAD") ;
		fieldNamesList.add("CREDAT") ;
		fieldNamesList.add("CRETIM") ;
		fieldNamesList.add("UPDDAT") ;
		fieldNamesList.add("UPDTIM") ;
		fieldNamesList.add("MAXSEGNUM") ;
		fieldNamesList.add("DIRECT") ;	
	}

	/**
	 * Maps a status code to its message text, used only by getStatusMessage for detail lines; keys
	 * are two-digit strings as held in the trimmed STATUS column.
	 */
	public static final Hashtable outboundMapTbl = new Hashtable();
	public static final Hashtable inboundMapTbl = new Hashtable();
	/**
	 * Filled by debugComputeMeasures in measNamesList order and replaced by freeTest; the four
	 * detail lists hold one formatted line per row in error and are read by AsAbapIdocStTest_DD.
	 */
	public ArrayList outboundMeasList = new ArrayList();
	public ArrayList inboundMeasList = new ArrayList();
	public ArrayList outboundIdocIFErrDDList = new ArrayList();
	public ArrayList outboundIdocExtAppErrDDList = new ArrayList();
	public ArrayList inboundIdocIFErrDDList = new ArrayList();
	public ArrayList inboundIdocExtAppErrDDList = new ArrayList();
	/**
	 * Direction values derived from the DIRECT column.
	 */
	public static final int OUTBOUND = 1;
	public static final int INBOUND = 2;
	/**
	 * Both formats use HH, the 24-hour clock. A raw time like 143000 parses directly as
	 * 14:30:00. SimpleDateFormat is not thread-safe, and these are
	 * shared static instances.
	 */
	public static final SimpleDateFormat rawSDF = new SimpleDateFormat("yyyyMMdd HHmmss");
	public static final SimpleDateFormat formattedSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Start of the measure window, set from getEndAndStartTimestamps on each run.
	 */
	String fromDate = null;
	String fromTime = null;
	/**
	 * Measure period in whole seconds, the divisor for the new IDoc rates.
	 */
	int measureSecs = 0;
	
	static{
//Outbound error codes
		outboundMapTbl.put("02","Outbound : Error passing data to port");
		outboundMapTbl.put("04","Outbound : Error in control information of EDI subsystem");
		outboundMapTbl.put("05","Outbound : Translation error");
		outboundMapTbl.put("07","Outbound : Syntax error");
		outboundMapTbl.put("09","Outbound : Error during interchange handling");
		outboundMapTbl.put("11","Outbound : Dispatch error");
		outboundMapTbl.put("15","Outbound : Interchange acknowledgement negative");
		outboundMapTbl.put("17","Outbound : Functional acknowledgement negative");
		outboundMapTbl.put("20","Outbound : Error triggering EDI subsystem");
		outboundMapTbl.put("21","Outbound : Error passing data for test");
		outboundMapTbl.put("23","Outbound : Retransmission error");
		outboundMapTbl.put("26","Outbound : Syntax error");
		outboundMapTbl.put("27","Outbound : Error in dispatch level (ALE service)");
		outboundMapTbl.put("29","Outbound : Error in ALE service");
		outboundMapTbl.put("31","Outbound : Error - no further processing");
		outboundMapTbl.put("34","Outbound : Error in control record of IDoc");
		outboundMapTbl.put("36","Outbound : Electronic signature not performed (timeout)");
		outboundMapTbl.put("37","Outbound : Idoc added incorrectly");
		outboundMapTbl.put("40","Outbound : Application document not created in target system");

// Inbound error codes
		inboundMapTbl.put("51","Inbound : Application document not posted");
		inboundMapTbl.put("52","Inbound : Application document not fully posted");
		inboundMapTbl.put("54","Inbound : Error during formal application check");
		inboundMapTbl.put("57","Inbound : Test IDoc: Error during application check");
		inboundMapTbl.put("56","Inbound : Idoc with errors added");
		inboundMapTbl.put("60","Inbound : Syntax error");
		inboundMapTbl.put("63","Inbound : Error passing IDoc to application");
		inboundMapTbl.put("65","Inbound : Error in ALE service");
		inboundMapTbl.put("68","Inbound : Error - no further processing");
	}

	/**
	 * Ten measure names; each direction's measure list must hold exactly ten values in this order.
	 */
	public static final  ArrayList measNamesList = new ArrayList();
	/**
	 * Status codes counted either as interface errors or as external system or application errors.
	 * A status in neither list for its direction adds to no error count, even when the message
	 * tables know it, such as 31 outbound or 52 and 68 inbound.
	 */
	public static final  ArrayList OutboundIFErrCodeList = new ArrayList();
	public static final  ArrayList OutboundExtAppErrCodeList = new ArrayList();
	public static final  ArrayList InboundIFErrCodeList = new ArrayList();
	public static final  ArrayList InboundExtAppErrCodeList = new ArrayList();
	
	static {
		measNamesList.add("New Idocs");
		measNamesList.add("New Idoc rate");
		measNamesList.add("Total Error Idocs");
		measNamesList.add("Error Idoc rate");
		measNamesList.add("Total Idocs with interface errors");
		measNamesList.add("Interface error idoc rate");
		measNamesList.add("Total Idocs with external system or application errors");
		measNamesList.add("Rate of idocs with external system or application errors");
		measNamesList.add("New Idocs with interface errors");
		measNamesList.add("New Idocs with external system or application errors");

		OutboundIFErrCodeList.add("02");
		OutboundIFErrCodeList.add("20");
		OutboundIFErrCodeList.add("21");
		OutboundIFErrCodeList.add("26");
		OutboundIFErrCodeList.add("27");
		OutboundIFErrCodeList.add("29");
		OutboundIFErrCodeList.add("34");
		OutboundIFErrCodeList.add("37");
		
		OutboundExtAppErrCodeList.add("04");
		OutboundExtAppErrCodeList.add("05");
		OutboundExtAppErrCodeList.add("07");
		OutboundExtAppErrCodeList.add("09");
		OutboundExtAppErrCodeList.add("11");
		OutboundExtAppErrCodeList.add("15");
		OutboundExtAppErrCodeList.add("17");
		OutboundExtAppErrCodeList.add("23");
		OutboundExtAppErrCodeList.add("36");
		OutboundExtAppErrCodeList.add("40");


		InboundIFErrCodeList.add("56");
		InboundIFErrCodeList.add("60");
		InboundIFErrCodeList.add("63");
		InboundIFErrCodeList.add("65");
		
				
		InboundExtAppErrCodeList.add("51");
		InboundExtAppErrCodeList.add("54");
		InboundExtAppErrCodeList.add("57");
		
	}

	/**
	 * Detail separator shared by all instances, loaded from EgTesterInfo by the first constructor
	 * that finds it empty; sync0 is the lock for that one-time load.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Ends with freeTest, so every instance starts with empty measure and detail lists. For
	 * example, a measurePeriod of 300000 gives measureSecs 300.
	 */
	public AsAbapIdocStTest(String[]  args){
		super(args);		
		this.setMeasureCount(measNamesList.size());
		if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0)
					fieldSep =  new EgTesterInfo("agent").getDDSeparator1();
			}
		}
		System.out.println("Measure period millis  : " + measurePeriod);		
		measureSecs = (int) measurePeriod / 1000;
		freeTest();
	}

	/**
	 * Joins fieldNamesList with commas and no trailing comma, giving MANDT,DOCNUM,...,DIRECT; the
	 * last name is appended after the loop, where i already equals size minus one.
	 */
	private String getFldCSV(){
		StringBuffer retSb = new StringBuffer();
		int i = 0;
		for(i=0;i<fieldNamesList.size()-1;i++)
			retSb.append((String)fieldNamesList.get(i)).append(",");
		retSb.append((String) fieldNamesList.get(i));
		printOut("DEEP DEBUG : fields CSV is " + retSb.toString()); 		
		return(retSb.toString());
	}	

	/**
	 * Runs one measurement: fetches EDIDC rows updated since the window start, counts new IDocs
	 * and IDocs in error for each direction, and appends ten values to each direction's measure
	 * list. When publish is true, both lists go to addNewMeasure under the names Outbound and
	 * Inbound. If the timestamps or the table data are null, it returns before adding anything,
	 * and the lists stay as they were.
	 */
	void debugComputeMeasures(boolean publish){
		printOut("DEBUG : setCurrMeasList : ");
		ArrayList whereList = null;
		ArrayList dateTimeList = getEndAndStartTimestamps();
// null check		

		if(dateTimeList == null){
			printOut("dateTimeList  is null ,test returned ");
			logToErrorFile("ERROR  :",reportingName+" : "+entity," dateTimeList  is null ,test returned ");
			return;
		}

		// Indexes 2 and 3 are taken as the window start date and time, in the yyyyMMdd and HHmmss
		// text that rawSDF parses.
		fromDate = (String)dateTimeList.get(2);
		fromTime = (String)dateTimeList.get(3);		

		// The open parenthesis here is closed in whereTimeStr, so the two entries must stay in
		// this order in whereList.
		String whereDateStr = "UPDDAT > '" + fromDate + "' OR ( UPDDAT = '" + fromDate + "' ";
		// A row updated on a later date than fromDate matches at any clock time. On fromDate
		// itself, UPDTIM must be at or after fromTime.
		String whereTimeStr = "AND UPDTIM >= '" + fromTime + "' ) ";		

		whereList = new ArrayList();
		whereList.add(whereDateStr);
		whereList.add(whereTimeStr);
		printOut("DEBUG : Wherelist is " + whereList.toString());
		
//Get table data		
		ArrayList tblData = getTblData("EDIDC",getFldCSV(),whereList);

// check table data
		if(tblData == null) return;
		printOut("DEBUG : Got " + tblData.size() + " rows of table data");
// for each row in table data, prepare measures, dd info
		boolean newIdoc = false;
		String creDatRaw = null;
		String creTimeRaw=null;
		String status  =null;
		String docNum = null;
		int outboundNewIdocs = 0;
		int inboundNewIdocs = 0;
		int outboundIFErrors = 0;
		int inboundIFErrors= 0;
		int outboundExtAppErr = 0;
		int inboundExtAppErr = 0;
		double outboundNewIdocRate = 0;
		double inboundNewIdocRate = 0;
		ArrayList currRow = null;
		int idocDirection = 0;
		// Rows are selected by update time but counted as new by creation time, so an IDoc created
		// before the window and updated inside it adds to the error counts and detail lists but
		// not to the new counts.
		for(int i =0 ;i < tblData.size() ;i++){
			currRow = (ArrayList)tblData.get(i);
			printOut("Row : " + currRow );
// parse date time
			creDatRaw =  ((String) currRow.get(CREDAT)).trim();
			printOut("creation date string is " + creDatRaw);
			creTimeRaw =  ((String) currRow.get(CRETIM)).trim();
			printOut("Creation time string is " + creTimeRaw);
			
			newIdoc = isNewIdoc(creDatRaw,creTimeRaw,fromDate,fromTime);
			// Only a DIRECT value of 1 means outbound; any other value, blank included, is treated
			// as inbound.
			idocDirection = ((String) currRow.get(DIRECT)).trim().equals("1") ? OUTBOUND : INBOUND;			
			if(newIdoc){
				if(idocDirection == OUTBOUND)
					outboundNewIdocs++;
				else
					inboundNewIdocs++;
			}

			status =  ((String) currRow.get(STATUS)).trim(); 			
			printOut("Status is " + status);			 			
			docNum = ((String) currRow.get(DOCNUM)).trim();
			printOut("Doc Num is " + docNum);
// check interface / app errors
			if(idocDirection == OUTBOUND){
				if(OutboundIFErrCodeList.contains(status)){
					outboundIFErrors ++;
					updateDDList(outboundIdocIFErrDDList,currRow);
				}
				else if(OutboundExtAppErrCodeList.contains(status)){
					outboundExtAppErr ++;
					updateDDList(outboundIdocExtAppErrDDList,currRow);
				}
			}
			else{
				if(InboundIFErrCodeList.contains(status)){
					inboundIFErrors ++;
					updateDDList(inboundIdocIFErrDDList,currRow);
				}
				else if(InboundExtAppErrCodeList.contains(status)){
					inboundExtAppErr ++;
					updateDDList(inboundIdocExtAppErrDDList,currRow);
				}			
			}
		}
// add numbers  to  measures list
		outboundNewIdocRate = (double) outboundNewIdocs/measureSecs;
		inboundNewIdocRate = (double) inboundNewIdocs/measureSecs;

		outboundMeasList.add(new Double(outboundNewIdocs));
		outboundMeasList.add(new Double(outboundNewIdocRate));

		inboundMeasList.add(new Double( inboundNewIdocs));
		inboundMeasList.add(new Double(inboundNewIdocRate));
		
		// Slots 2 to 7 (total errors, error rate, and the totals and rates for each error kind)
		// get NaDbl, so slots 8 and 9 line up with the new error counts in measNamesList.
		for(int i = 0 ;i<6;i++){
			outboundMeasList.add(NaDbl);
			inboundMeasList.add(NaDbl);
		}

		outboundMeasList.add(new Double(outboundIFErrors));
		outboundMeasList.add(new Double(outboundExtAppErr));		

		inboundMeasList.add(new Double(inboundIFErrors));
		inboundMeasList.add(new Double(inboundExtAppErr));		
				
		printOut("Outbound measures : ");
		printOut(outboundMeasList.toString());
		printOut("Inbound measures : ");
		printOut(inboundMeasList.toString());
		printOut("DEBUG : outbound Idoc IF Err DD List    :"+outboundIdocIFErrDDList);
		printOut("DEBUG : outbound Idoc Ext App Err DD List   :"+outboundIdocExtAppErrDDList);
		printOut("DEBUG : inbound Idoc IF Err DD List   :"+inboundIdocIFErrDDList);
		printOut("DEBUG : inbound Idoc Ext App Err DD List   :"+inboundIdocExtAppErrDDList);
		if(publish){
			addNewMeasure("Outbound",outboundMeasList);
			addNewMeasure("Inbound",inboundMeasList);
		}
	}

	/**
	 * Builds one detail line from a row and appends it to ddList. The line holds the client in
	 * double quotes, then document number, status message, receiver partner, message type, sender
	 * port, creation and update timestamps and segment count, joined by fieldSep. getDDCol turns
	 * each blank column into a dash.
	 */
	void updateDDList(ArrayList ddList, ArrayList currRow){
		StringBuffer ddLine = new StringBuffer();
// create dd line
// Client, doc num, status message, Receiver Partner ,  Message type,sender port  , Creation date , update date, segcount
		String client = getDDCol(currRow,MANDT);
		ddLine.append("\""+client+"\"");
		ddLine.append(fieldSep).append(getDDCol(currRow,DOCNUM)); //doc num	
		String errMsg = getStatusMessage(getDDCol(currRow,STATUS));
		ddLine.append(fieldSep).append(errMsg);  // status message 		
		ddLine.append(fieldSep).append(getDDCol(currRow,RCVLAD)); //partner	name
		ddLine.append(fieldSep).append(getDDCol(currRow,STDMES)); //message type
		ddLine.append(fieldSep).append(getDDCol(currRow,SNDLAD)); //sender port				
		String rawCreDate = getDDCol(currRow,CREDAT);
		String rawCreTime  = getDDCol(currRow,CRETIM);
		// A blank date or time becomes a dash, so the combined text fails to parse and
		// formatRawDate returns a dash for the whole timestamp.
		ddLine.append(fieldSep).append(formatRawDate(rawCreDate+" "+rawCreTime));
		String rawUpdDate = getDDCol(currRow,UPDDAT);
		String rawUpdTime  = getDDCol(currRow,UPDTIM);
		ddLine.append(fieldSep).append(formatRawDate(rawUpdDate+" "+rawUpdTime));		
		ddLine.append(fieldSep).append(getDDCol(currRow,MAXSEGNUM)); //segcount				
		printOut("DEBUG : Adding DD line "+ddLine.toString());
		ddList.add(ddLine.toString());
	}

	/**
	 * Converts "yyyyMMdd HHmmss" to "MM/dd/yyyy HH:mm:ss". It returns "-" on a parse failure
	 * instead of throwing.
	 */
	String formatRawDate(String rawDateTime){
//		"yyyyMMdd HHmmss"
		Date date = null;
		// A parse failure is logged as a warning against entity and does not stop the detail line
		// from being built.
		try{
			date = rawSDF.parse(rawDateTime);
		}catch(Exception e){
			printOut("Could not parse raw Date " + rawDateTime +" : "+e.toString());
			logToErrorFile("WARN",entity,"Could not parse raw Date " + rawDateTime +" : "+e.toString());			
			return("-");
		}
		return(formattedSDF.format(date));
	}

	
	/**
	 * Trims the cell at colIdx and replaces an empty result with a dash, so detail lines never
	 * carry an empty field.
	 */
	String getDDCol(ArrayList currRow,int colIdx){
		String temp = ((String)currRow.get(colIdx)).trim();
		if(temp.length()==0)
			temp = "-";
		return(temp);
	}
	/**
	 * Returns true only when the creation timestamp is strictly later than the window start, so an
	 * IDoc created at exactly fromTime counts as old. The local fromDate hides the field of the
	 * same name. Both pairs are parsed with rawSDF, so each must be yyyyMMdd and HHmmss text.
	 */
	boolean isNewIdoc(String rawCreDat,String rawCreTime,String fromDateStr,String fromTimeStr){
		boolean returnValue = false;		
		Date creDate = null;
		Date fromDate = null;
		printOut("Parsing create date : "+rawCreDat + " "+rawCreTime);
		try{
			creDate = rawSDF.parse(rawCreDat+" "+rawCreTime);
		}catch(Exception e){
			printOut("Error parsing create timestamp " + rawCreDat+" "+rawCreTime + " : "+e.toString());
			e.printStackTrace();
		}
		printOut("Parsing from date : "+fromDateStr + " "+fromTimeStr);
		try{
			fromDate = rawSDF.parse(fromDateStr+" "+fromTimeStr);
		}catch(Exception e){
			printOut("Error parsing from timestamp " + fromDateStr+" "+fromTimeStr + " : "+e.toString());
			e.printStackTrace();
		}

		if(creDate.getTime()>fromDate.getTime()){
			returnValue = true;
			printOut("Newly created");
		}
		else
			printOut("Old Idoc");			
		return(returnValue);
	}

	@Override
	public void computeMeasures(Hashtable  mp) {
		debugComputeMeasures(true);
 	}

	/**
	 * Replaces the argument after -password with its decrypted form before the base constructor
	 * sees the arguments, then runs one measurement that only prints and does not publish.
	 */
	public static void main(String[] args){
		for(int i=0;i<args.length;i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
			
		AsAbapIdocStTest testObj = new AsAbapIdocStTest(args);
		testObj.debugComputeMeasures(false);
	}
	/**
	 * Checks the outbound table first and then the inbound table, so an inbound entry would win
	 * for a code in both; an unknown code gives a dash.
	 */
	private String getStatusMessage(String statusCode){
		String statusMsg = "-";
		if( outboundMapTbl.containsKey(statusCode))
			statusMsg = (String)outboundMapTbl.get(statusCode);

		if( inboundMapTbl.containsKey(statusCode))
			statusMsg = (String)inboundMapTbl.get(statusCode);
		
		return(statusMsg);
	}

	@Override
	public void freeTest(){
		outboundIdocIFErrDDList = new ArrayList();
		outboundIdocExtAppErrDDList = new ArrayList();
		inboundIdocIFErrDDList = new ArrayList();
		inboundIdocExtAppErrDDList = new ArrayList();
		outboundMeasList = new ArrayList();
		inboundMeasList = new ArrayList();		
		
	}
		
}
