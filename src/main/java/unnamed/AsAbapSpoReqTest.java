package unnamed;

import com.eg.EgLangInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * 
 * This class monitors and reports the spool requests
 * and output requests(problems/ Errors) 
 **/
public class AsAbapSpoReqTest extends AsAbapTblBase {
	String sysnr;
	String user;
	String pass;
	String thisServer = null;
	/**
	 * Upper bound of the previous creation-time window, so each poll counts only requests created
	 * since the last one. Null until the first poll.
	 */
	String lastCreationTimeStamp = null;

	/**
	 * Detail lines for newly seen entries, read by AsAbapSpoReqTest_DD. They keep growing until
	 * freeTest replaces them.
	 */
	public ArrayList spoReqErrorDDArrayList = new ArrayList();
	public ArrayList outReqProblemsDDArrayList = new ArrayList();
	public ArrayList outReqErrsDDArrayList = new ArrayList();

	/**
	 * Shared SimpleDateFormat instances are not thread safe, so concurrent polls in one JVM could
	 * corrupt parsing or formatting.
	 */
	private static final SimpleDateFormat dtFrmt =
		new SimpleDateFormat("yyyyMMddHHmmss");

	private static final SimpleDateFormat utcDtFrmt =
		new SimpleDateFormat("yyyyMMddHHmmss");

	//singleton create this once
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");

	/**
	 * Request ids flagged in the previous poll. An id counts as new only if it is absent here.
	 * Until the first poll completes, nothing is reported as new, so the first poll sets a baseline.
	 */
	ArrayList prevSpoolReqErrsList = new ArrayList();
	ArrayList prevOutputReqProblemsList = new ArrayList();
	ArrayList prevOutputReqErrsList = new ArrayList();
	private boolean errBaselineSet = false;

	static {
		utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Order must match the order of values built in debugComputeMeasures: two from
	 * getSpoolRequestCreatedInfo, then nine from getSpoolRequestErrorInfo. The size also sets the
	 * measure count.
	 */
	public static final ArrayList debugMeasureNames = new ArrayList();
	static {
		debugMeasureNames.add("New spool requests");
		debugMeasureNames.add("Spool request rate");
		debugMeasureNames.add("spool request errors");
		debugMeasureNames.add("Spool request error rate");
		debugMeasureNames.add(
			"output request printing problems");
			debugMeasureNames.add(
			"rate of output requests with printing problems");
		debugMeasureNames.add("output request errors");
		debugMeasureNames.add(
			"rate of output requests with printing errors");

		debugMeasureNames.add("New spool errors");
		debugMeasureNames.add("New output problems");
		debugMeasureNames.add("New output errors");
	}

	//  Where clause for the normal output and Dashboard DD
	public final static ArrayList errWhereList = new ArrayList();
	static {
		// single space required after the last word
		errWhereList.add("RQERROR = 'X' OR ");
		// Fragments are joined as given, so each one except the last must end with a space before
		// the next keyword.
		errWhereList.add("RQPJSERR > 0 OR ");
		errWhereList.add("RQPJHERR > 0");
	}

	// Fields to be picked from TSP01
	public final static int RQIDENT = 0; //  Spool request number
	public final static int RQPAPER = 1; //  Number of pages
	public final static int RQPJREQ = 2; //  Number of print jobs that were requested
	public final static int RQPJDONE = 3; //  Number of print jobs completed successfully
	public final static int RQDEST = 4; //  Spool output device
	public final static int RQPJSERR = 5; //  Number of print jobs with errors during spooling. 
	public final static int RQPJHERR = 6; //  Number of print jobs with errors during printing.
	public final static int RQTITLE = 7; //  Spool request name
	public final static int RQRECEIVER = 8; //  Name of the spool request recipient (user)
	public final static int RQDIVISION = 9; //  Recipient's trade
	public final static int RQARCHSTAT = 10; //  Archiving status of spool request
	public final static int RQMODTIME = 11; //  Time when spool request was last changed
	public final static int RQERROR = 12; //  Error code for spool request
	public final static int RQCRETIME = 13; //  Creation time of the spool request 

	public final static ArrayList fieldNamesList = new ArrayList();
	static {
		fieldNamesList.add("RQIDENT");
		fieldNamesList.add("RQPAPER");
		fieldNamesList.add("RQPJREQ");
		fieldNamesList.add("RQPJDONE");
		fieldNamesList.add("RQDEST");

		fieldNamesList.add("RQPJSERR");
		fieldNamesList.add("RQPJHERR");
		fieldNamesList.add("RQTITLE");
		fieldNamesList.add("RQRECEIVER");
		fieldNamesList.add("RQDIVISION");

		fieldNamesList.add("RQARCHSTAT");
		fieldNamesList.add("RQMODTIME");
		fieldNamesList.add("RQERROR");
		fieldNamesList.add("RQCRETIME");
	}

	/**
	 * Joins the field names with commas and no trailing comma, for example
	 * "RQIDENT,RQPAPER,...,RQCRETIME". The list is assumed non-empty.
	 */
	private String getFldCSV() {
		StringBuffer fldCSV = new StringBuffer();
		int i = 0;
		for (i = 0; i < fieldNamesList.size() - 1; i++) {
			fldCSV.append((String) fieldNamesList.get(i)).append(",");
		}
		fldCSV.append((String) fieldNamesList.get(i));
		printOut(
			"DEEP DEBUG : fields CSV is "
				+ fldCSV.toString());
		return fldCSV.toString();
	}

	/**
	 * AS abap constructor comment.
	 * @param args java.lang.String[]
	 */
	public AsAbapSpoReqTest(String[] args) {
		super(args);
		this.setMeasureCount(debugMeasureNames.size());

		// Create this for each instance, make sure this is a sungleton
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
	}

	// Returns count and rate of spool requests
	ArrayList getSpoolRequestCreatedInfo() {
		ArrayList measures = new ArrayList();
		int totalSpoolRequests = 0;
		double spoolsRequestRate = 0.0f;
		String tableName = "TSP01";

		// The first poll looks back one measurePeriod from now, so it still reports a count.
		if (lastCreationTimeStamp == null) {
			lastCreationTimeStamp = requestCreatedTimeStamp();
			System.out.println("lastCreationTimeStamp  value is  :" + lastCreationTimeStamp);
		}
		String currentRequestTime = currentUTCTimeStampString();
		System.out.println("currentRequestTime   value is  :" + currentRequestTime);
		String sapDataWhereStart = 
			"RQCRETIME > '"
			+ lastCreationTimeStamp
			+ "'  "; //DON'T take out the space after the word.. make sure its there.  
			String sapDataWhereEnd  =
				" AND RQCRETIME < '"
				+ currentRequestTime
				+ "'  "; //DON'T take out the space after the word.. make sure its there.  
				// Advanced before the query runs, so a failed fetch skips that window and does not
				// retry it.
				lastCreationTimeStamp = currentRequestTime ; // for next use . 
		// get the spool request table..
		ArrayList whereClauseIncludes = new ArrayList();
		whereClauseIncludes.add(sapDataWhereStart);
		whereClauseIncludes.add(sapDataWhereEnd);
		 printOut(
			 "DEBUG : Whereclause is "
			 +   whereClauseIncludes.toString());
		ArrayList tblData =
			getTblData(
				tableName,
				getFldCSV(),
				whereClauseIncludes);
		 printOut(
			 "DEEP DEBUG: timed Table data is ");
		 printOut(tblData.toString());
		//size is the count
		printOut(
			"DEBUG : Got "
				+ tblData.size()
				+ " rows of table data");
		totalSpoolRequests = tblData.size();
		printOut(" DEBUG  : totalSpoolRequestErrs  :" + totalSpoolRequests);
		// Rate is count divided by measurePeriod, times 100. For example, 6 requests over 300
		// gives 2.0.
		if (totalSpoolRequests > 0) {
			// calculate rate..
			spoolsRequestRate =
				totalSpoolRequests / (double) measurePeriod * 100;
			spoolsRequestRate = roundDouble(spoolsRequestRate, 3); //round to 3 places & return	
 		}
		printOut(" DEBUG  : spoolsRequestRate  :" + spoolsRequestRate);
		measures.add(new Double(totalSpoolRequests));
		measures.add(new Double(spoolsRequestRate));
		return measures;
	}

	// Returns count and rate of spool request errors
	ArrayList getSpoolRequestErrorInfo() {
		ArrayList measures = new ArrayList();
		int totalSpoolRequestErrs = 0;
		int newSpoolErrCount = 0;

		int totalOutputReqProblems = 0;
		int newOutputReqProblemsCount = 0;

		int totalOutputReqErrs = 0;
		int newOutputReqErrsCount = 0;

		double spoolRequestErrRate = 0.0f;
		double outputRequestProblemsRate = 0.0f;
		double outputRequestErrsRate = 0.0f;

		String tableName = "TSP01";

		ArrayList spoolRequestErrsList = new ArrayList();
		ArrayList outputRequestProblemsList = new ArrayList();
		ArrayList outputRequestErrs = new ArrayList();

		// get the table data..
		ArrayList tblData = getTblData(tableName, getFldCSV(), errWhereList);
		 printOut(
			 "error table data is : ");
		 printOut(tblData.toString());
		//size is the count
		printOut(
			"DEBUG : Got "
				+ tblData.size()
				+ " rows of table data");

		for (int i = 0; i < tblData.size(); i++) {
			ArrayList tableDataLine = (ArrayList) tblData.get(i);

			// go throught the loop.. 
			String rqIdent = (String) tableDataLine.get(RQIDENT);
			String rqPaper = (String) tableDataLine.get(RQPAPER);
			String rqpJreq = (String) tableDataLine.get(RQPJREQ);
			String rqpJdone = (String) tableDataLine.get(RQPJDONE);
			String rqDest = (String) tableDataLine.get(RQDEST);
			String rqpJSerr = (String) tableDataLine.get(RQPJSERR);
			String rqpJHerr = (String) tableDataLine.get(RQPJHERR);
			String rqTitle = (String) tableDataLine.get(RQTITLE);
			String rqReceiver = (String) tableDataLine.get(RQRECEIVER);
			String rqDiv = (String) tableDataLine.get(RQDIVISION);
			String rqModTime = (String) tableDataLine.get(RQMODTIME);
			String rqError = (String) tableDataLine.get(RQERROR);

			// parse the time stamp 
			// cut the last two digits.. they are milliseconds of some sort.. 
			// change text. 
			rqModTime =
				rqModTime.substring(0, rqModTime.length() - 2);
			String rqModTimeLocal = convertTimeStampForEGLocal(rqModTime);
			String onlyDate = rqModTime.substring(0, 8);
			String onlyTime = rqModTime.substring(8, 14);
			// Results are discarded. These calls have no effect here beyond any side effects.
			convertTimeOnlyFormatEG(
					onlyDate + "_" + onlyTime);
			convertDateOnlyFormatEG(onlyDate);

			String infoLine = null;
				infoLine =
					 rqIdent
						+ fieldSep
						+ rqPaper
						+ fieldSep
						+ rqpJreq
						+ fieldSep
						+ rqpJdone
						+ fieldSep
						+ rqDest
						+ fieldSep
						+ rqpJSerr
						+ fieldSep
						+ rqpJHerr
						+ fieldSep
						+ rqTitle
						+ fieldSep
						+ rqReceiver
						+ fieldSep
						+ rqDiv
						+ fieldSep
						+ rqModTimeLocal;

			// This call throws if RQERROR is null, so the later null check never runs.
			rqError = rqError.trim();
			if (rqError != null
			&& rqError.trim().length() != 0
			&& !rqError.equalsIgnoreCase("0")) {

				// this is a spool error ..
				totalSpoolRequestErrs++;
				spoolRequestErrsList.add(rqIdent);
				if(errBaselineSet){
					if (!prevSpoolReqErrsList.contains(rqIdent)){
						// this is new
						newSpoolErrCount ++;
						spoReqErrorDDArrayList.add(infoLine);
					}
				}
			}

			// check for output problems..
			rqpJSerr = rqpJSerr.trim();
			if (rqpJSerr != null
				&& !rqpJSerr.equalsIgnoreCase("")
				&& !rqpJSerr.equalsIgnoreCase("0")) {
			
 
				// The problems total adds RQPJREQ, the requested job count, for rows with spool
				// errors, not the RQPJSERR value.
				double value =
				     EgLangInfo.getDoubleValue(
					   rqpJreq);
				totalOutputReqProblems +=
				  value;
				outputRequestProblemsList.add(rqIdent);
				if(errBaselineSet){
					if (!prevOutputReqProblemsList.contains(rqIdent)){
					// this is new
					newOutputReqProblemsCount += value ;
				      outReqProblemsDDArrayList.add(infoLine);
					}
				}
			}

			// check for Output errors..
			rqpJHerr = rqpJHerr.trim();
			if (rqpJHerr != null
			&& !rqpJHerr.equalsIgnoreCase("")
			&& !rqpJHerr.equalsIgnoreCase("0")) {
			
				double value =
				     EgLangInfo.getDoubleValue(
					   rqpJHerr.trim());
				totalOutputReqErrs +=            
				  value;
				outputRequestErrs.add(rqIdent);
				if(errBaselineSet){
					if (!prevOutputReqErrsList.contains(rqIdent)){
						newOutputReqErrsCount += value ; // add the number of errors...
						outReqErrsDDArrayList.add(infoLine);
					}
				}
				
			}
		}
		
		// For the next poll...        
		prevSpoolReqErrsList = spoolRequestErrsList; 
		prevOutputReqProblemsList = outputRequestProblemsList;
		prevOutputReqErrsList = outputRequestErrs;
		errBaselineSet = true;
		printOut(" DEBUG  : spoReqErrorDDArrayList    :" + spoReqErrorDDArrayList);
		printOut(" DEBUG  : outReqProblemsDDArrayList   :" + outReqProblemsDDArrayList);		
		printOut(" DEBUG  : outReqErrsDDArrayList   :" + outReqErrsDDArrayList);		
		
		// calculate rate from the new entries..
		spoolRequestErrRate =  ((double) newSpoolErrCount / measurePeriod) * 100;
		outputRequestProblemsRate =  (double) newOutputReqProblemsCount / measurePeriod * 100;
		outputRequestErrsRate =  (double) newOutputReqErrsCount / measurePeriod * 100;

		 printOut(
			 " DEBUG  : spoolRequestErrRate  :" + spoolRequestErrRate);
		 printOut(
			 " DEBUG  : outputRequestProblemsRate  :" + outputRequestProblemsRate);
		 printOut(
			 " DEBUG  : outputRequestErrsRate   :" + outputRequestErrsRate);
			 
		spoolRequestErrRate =
			  		roundDouble(spoolRequestErrRate, 3);
		outputRequestProblemsRate =
			  		roundDouble(outputRequestProblemsRate, 3);
		outputRequestErrsRate =
			  		roundDouble(outputRequestErrsRate, 3);
			  		
		
		measures.add(new Double(totalSpoolRequestErrs));	  				
		measures.add(new Double(spoolRequestErrRate));
		measures.add(new Double(totalOutputReqProblems));
		measures.add(new Double(outputRequestProblemsRate));
		measures.add(new Double(totalOutputReqErrs));
		measures.add(new Double(outputRequestErrsRate));
		measures.add(new Double(newSpoolErrCount));
		measures.add(new Double(newOutputReqProblemsCount));
		measures.add(new Double(newOutputReqErrsCount));

		return measures;
	}

	
	@Override
	public void computeMeasures(Hashtable outputParams ) {
		debugComputeMeasures(outputParams,true);
	}

	
	/**
	 * Measures are appended to the created-info list, which is never null, so the null check after
	 * it never triggers.
	 */
	public void debugComputeMeasures(Hashtable outputParams , boolean addMeasure) {

		ArrayList measures = getSpoolRequestCreatedInfo();
		measures.addAll(getSpoolRequestErrorInfo());
		if(measures==null){
			return ;
		}
		for (int i = 0; i < debugMeasureNames.size(); i++) {
			printOut(
				(String) debugMeasureNames.get(i)
					+ " : "
					+ ((Double)measures.get(i)).toString());
		}
		addNewMeasure(measures);
		printOut(
			"===========================================================");
	}

	@Override
	public void freeTest() {

		spoReqErrorDDArrayList = new ArrayList();
		outReqProblemsDDArrayList = new ArrayList();
		outReqErrsDDArrayList = new ArrayList();
	}

	/**
	 * Appends "00" so the value matches the 16-digit RQCRETIME layout, as in the two trailing
	 * digits cut in getSpoolRequestErrorInfo.
	 */
	private String currentUTCTimeStampString() {
		// SAP holds UTC times.
		String currentMillis = utcDtFrmt.format(new Date());
		String timeStamp = currentMillis + "00";
		 printOut(
			 " DEBUG  : UTC Time stamp  :" + timeStamp);
		return timeStamp;

	}
	// returns the end date used for the request.  
	private String requestCreatedTimeStamp() {
		long startSecs = 0L;
		String timeStamp = null;
		startSecs =
			System.currentTimeMillis() - ((measurePeriod));
		Date endDate = new Date(startSecs);
		String endMillis = utcDtFrmt.format(endDate);
		timeStamp = endMillis + "00";
		 printOut(
			 " DEBUG  : end date  :" + timeStamp);
		return timeStamp;

	}
	/**
	 * Starts the application.
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		// decode the password argument
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i+1] =EgCrypt.decrypt(
				      args[i+1]);
				      break ; 
			}
		}

		AsAbapSpoReqTest shotGun = new AsAbapSpoReqTest(args);
		// Debug run: three polls one minute apart, so the second and third show new-entry counts.
		shotGun.measurePeriod = 300;
		for (int i = 0; i < 3; i++) {
			try {
				shotGun.debugComputeMeasures(
					new Hashtable(),false);
				Thread.sleep(60 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Converts yyyyMMddHHmmss into dd/MM/yyyy HH:mm:ss. On a parse failure it logs and returns an
	 * empty string.
	 */
	protected String convertTimeStampForEGLocal(String rqModTime) {
		//With Date format dd/MM/yyyy 
		
		SimpleDateFormat givenDf =
						new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String returnStr = "";			
		try {
			Date tempDt = null;
			tempDt = dtFrmt.parse(rqModTime);
			returnStr = givenDf.format(tempDt);
		}catch(Exception e){
		System.out.println(entity + " " +
			  reportingName + 
			  "    Error  in convertTimeStampForEGLocal()  :" 
			  +e.getMessage().toString());
		logToErrorFile(
			"Error  ",entity + " " +
			  reportingName,
			  "Error  in convertTimeStampForEGLocal()  :" 
			  +e.getMessage().toString());
			}
		return returnStr;
	}
}
