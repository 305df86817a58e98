/*
 * Reads process-chain log rows from RSPCPROCESSLOG through the base class's getTblData, groups
 * them by the chain id found in RSPCLOGCHAIN, and stores eleven measures per chain in the static
 * measureTbljco2. Each call to debugComputeMeasures reads the rows whose ENDTIMESTAMP is after
 * lastMeasTime. It then runs findingChainAndPostProcess, which sets query, chainIdTblCurr and
 * chainIdBasedLogIdVals, before findDTPStats and the per-chain find methods, because those read
 * all three. Error rows get message text from RSPC_API_CHAIN_GET_ERRORS and T100 in
 * createDDForERR, and makeDDFormForCurr and makeDDForm turn rows into separator-joined detail
 * strings in the static mainDD tables. Instance tables outlive a period and are aged by
 * countdowns; freeTest resets the detail tables.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class BWProcChainJco2Test extends AsAbapTblJco2Base {

	/**
	 * SAP-style bound of the form yyyyMMddHHmmss.0000000 for the ENDTIMESTAMP filter. It is moved
	 * to the read time after each successful read, so the next period picks up only rows that
	 * ended since then.
	 */
	String lastMeasTime;
	boolean firsTime = true;
	/**
	 * The column order fixes the indexes read by dList.get(0) to dList.get(7) in
	 * debugComputeMeasures; reordering this list breaks those reads.
	 */
	String fieldsFromRSPCPROCESSLOG = "LOG_ID,JOB_COUNT,BATCHDATE,BATCHTIME,VARIANTE,STATE,STARTTIMESTAMP,ENDTIMESTAMP";
	/**
	 * Set back to true at the start of every period, so FindCurrentErrorProc calls createDDForERR
	 * at most once per period.
	 */
	boolean firstVer = true;
	/**
	 * Comma-separated, quoted list of the log ids sent to RSPCLOGCHAIN this period, for example
	 * 'a','b'. It keeps its previous value when a period has no new ids, and findDTPStats builds
	 * its filter from it.
	 */
	String query = "";
	/**
	 * Index 0 is the log id, 1 and 2 the record counts and 3 and 4 the sizes; findDtpStats is
	 * passed the index pairs 1,2 or 3,4 for these positions.
	 */
	String fieldsForDtp = "LOG_ID,RECORDS_START,RECORDS_FINISH,SIZE_START,SIZE_FINISH";
	String synchString = reportingName;

	/**
	 * Log id to a list of eight-entry rows (log id, variant, state letter, seconds, start, end,
	 * batch time, job count). Rows build up across periods until the log id countdown removes the
	 * key.
	 */
	Hashtable logIdMaintananceTbl = new Hashtable();
	/**
	 * Chain id to the list of maintenance row lists of its current log ids. It is rebuilt per
	 * chain in populateChainIdAndValues, and its keys are dropped only by chain housekeeping.
	 */
	Hashtable chainIdBasedLogIdVals = new Hashtable();
	/**
	 * Cache of log id to chain id; a log id that is already a key here is not looked up in
	 * RSPCLOGCHAIN again.
	 */
	Hashtable logIdBasedChainId = new Hashtable();
	/**
	 * Chain id to the log id strings seen in the current period; it is replaced with a new table
	 * on every call.
	 */
	Hashtable chainIdTblCurr = null;
	/**
	 * State letter to a Double code from 1 to 11; statusTblRef maps the code back to a display
	 * name. findChainStatus ranks states by this code.
	 */
	Hashtable statusTbl = new Hashtable();
	Hashtable logMsgTbl = new Hashtable();
	/**
	 * Log id to its list of five-entry DTP rows, read by findDtpStats.
	 */
	Hashtable dtpTbl = new Hashtable();
	static Hashtable measureTbljco2 = new Hashtable();	
	Hashtable statusTblRef = new Hashtable();
	Hashtable logIdCurrTbl = null;
	Hashtable logIdOnlyCurr = null;
	Hashtable currErrChainTbl = null;
	/**
	 * Chain id to lists of reversed row lists, filled by findCurrCompleted and rendered by
	 * makeDDFormForCurr.
	 */
	Hashtable ddCurrTbl = new Hashtable();	
	/**
	 * Chain id to a list of per-log-id error row lists, filled by FindCurrentErrorProc and
	 * searched by getErrorLog.
	 */
	Hashtable ddCurrErrTbl = new Hashtable();	
	/**
	 * Chain id to a countdown that is set to 10 whenever a new log id of the chain is resolved;
	 * logIdHouseKeepingTbl does the same for each log id read.
	 */
	Hashtable houseKeepingTbl = new Hashtable();
	Hashtable logIdHouseKeepingTbl =  new Hashtable();
	static Hashtable mainDDCurrJco2Tbl = new Hashtable();	
	static Hashtable mainDDCurrErrJco2Tbl = new Hashtable();
	/**
	 * Set when a period starts; createDDForERR measures elapsed time against it to stop before the
	 * period runs out.
	 */
	long sysStartTime=0;
	long sysEndTime=0;
	
	/**
	 * Element 0 is the shared list of log ids already sent to RSPCLOGCHAIN; the same list object
	 * is appended again for each new id.
	 */
	ArrayList logIdForQueryingChainList = new ArrayList();

	/**
	 * The measure count of 11 matches the eleven values put into each chain's mainList; the two
	 * status tables must stay inverse to each other for the render methods.
	 */
	public BWProcChainJco2Test(String[] args) {                                     
		super(args);
		setMeasureCount(11);
		statusTbl.put("P", new Double(1));// Planned
		statusTbl.put("Y", new Double(2));// Ready
		statusTbl.put("Q",new Double(3));// Released
		statusTbl.put("A",new Double(4));// Active
		statusTbl.put("F",new Double(5));// Completed
		statusTbl.put("G",new Double(6));// Successfully completed
		// A blank state maps to Undefined, so a space-only STATE still resolves to a code.
		statusTbl.put(" ",new Double(7));// Undefined
		statusTbl.put("S",new Double(8));// Skipped at restart
		statusTbl.put("X",new Double(9));// Canceled
		statusTbl.put("J",new Double(10));// Subsequent job missing
		statusTbl.put("R",new Double(11));// Ended with errors
		statusTblRef.put(new Double(1),"Planned");
		statusTblRef.put(new Double(2),"Ready");
		statusTblRef.put(new Double(3),"Released");
		statusTblRef.put(new Double(4),"Active");
		statusTblRef.put(new Double(5),"Completed");
		statusTblRef.put(new Double(6),"Successfully completed");
		statusTblRef.put(new Double(7),"Undefined");
		statusTblRef.put(new Double(8),"Skipped at restart");
		statusTblRef.put(new Double(9),"Canceled");
		statusTblRef.put(new Double(10),"Subsequent job missing");
		statusTblRef.put(new Double(11),"Ended with errors");

	}

	/**
	 * Runs one measure period: it reads ended log rows, files them per log id and per error state,
	 * resolves chains, computes the measures for each chain, renders the detail tables and ages
	 * the cached entries. If no rows ended, it adds a single default measure instead.
	 */
	public void debugComputeMeasures(Hashtable config, boolean updateFlag) {
		
		sysStartTime=System.currentTimeMillis();

		logIdCurrTbl = new Hashtable();	// log ids of this measure period
		currErrChainTbl = new Hashtable();	// log ids of this period that ended in an error state
		chainIdTblCurr = new Hashtable();	// chain ids are added to this local table
		logIdOnlyCurr = new Hashtable();

		firstVer = true;
		ArrayList result_data = new ArrayList();
		Number execations = null;
		Number totalProcess = null;
		Number errorProcess = null;
		Number fatalErrors = null;
		Number elapsedTime = null;		
		Number runTime = null;
		Number status = null;
		Number dtpRecordsStart = null;
		Number dtpRecordsFinish = null;
		Number dtpSizeStart = null;		
		Number dtpSizeFinish = null;

		// On the first run the bound is set one measurePeriod back from now, so the first read
		// covers one period of history.
		if (firstTime) {

			long minusMinutes = System.currentTimeMillis() - measurePeriod;
			SimpleDateFormat myFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US);
			myFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			String entryTime = myFormatter.format(new Date(minusMinutes));
			// The format-then-parse round trip drops the milliseconds before the value is
			// converted to the SAP timestamp string.
			Date date_ob = new Date(entryTime);
			lastMeasTime = convertToSAPUTCTimestamp(date_ob.getTime());

			firstTime = false;
			printOut("First time executed using measure period time......");

		}

		ArrayList whereList = new ArrayList();
		// Both sides are fixed-width yyyyMMddHHmmss strings, so the text comparison in the table
		// query follows time order.
		String whereClause = "ENDTIMESTAMP > '" + lastMeasTime + "'";
		printOut("Where pattern : " + whereClause);

		
		whereList.add(whereClause);
		ArrayList pChList = new ArrayList();


		try {
			pChList = getTblData("RSPCPROCESSLOG",
					fieldsFromRSPCPROCESSLOG, whereList);
		} catch (Exception e) {
			logToErrorFile("ERROR", entity + "  " + thisServer,
					"Exception while getting Data from RSPCPROCESSLOG Table "
							+ thisServer + " : " + e.toString());
			printOut("ERROR"
					+ entity
					+ "  "
					+ thisServer
					+ "Exception while getting Data from RSPCPROCESSLOG Table "
					+ thisServer + " : " + e.toString());
			// On a failed read lastMeasTime is not advanced, so the next call queries the same
			// window again and no measure is added for this period.
			return;
		}
			
		long mills1 = System.currentTimeMillis();
		SimpleDateFormat myFormatter1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US);
		myFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currEntryTime = myFormatter1.format(new Date(mills1));
		Date date_ob1 = new Date(currEntryTime);
		// The bound is moved only after a successful read, to the time taken just after the query.
		lastMeasTime = convertToSAPUTCTimestamp(date_ob1.getTime());

		if (pChList.size() != 0 && !pChList.isEmpty()) {
			for (int i = 0; i < pChList.size(); i++) {
				ArrayList dList = (ArrayList) pChList.get(i);
				String logID = (String) dList.get(0);
				String jobCount = (String) dList.get(1);
				String BATCHDATE = (String) dList.get(2);
				String BATCHTIME = (String) dList.get(3);
				String VARIANTE = (String) dList.get(4);
				String state = (String) dList.get(5);
				String STARTTIMESTAMP = (String) dList.get(6);
				String ENDTIMESTAMP = (String) dList.get(7);
				// replaceSymbol strips the '*' and quote parts of the raw table values; the
				// cleaned start and end get a "20" prefix so they fit the yyyyMMddHHmmss pattern
				// used by findDiffInDates and the render methods.
				String batchDate = replaceSymbol(STARTTIMESTAMP);
				String startTimeStamp = replaceSymbol(ENDTIMESTAMP);
				
				batchDate = "20" + batchDate;
				startTimeStamp = "20" + startTimeStamp;
				
				long mills = timeStampToMillsecond(BATCHDATE + "_"
						+ BATCHTIME);
				// Elapsed seconds between start and end; for example, start ...100000 and end
				// ...100130 on the same day give 90.0.
				double timeDiff = findDiffInDates(batchDate, startTimeStamp);
				
				ArrayList chainList = new ArrayList();
				chainList.add(logID);
				chainList.add(VARIANTE);
				chainList.add(state);
				chainList.add(Double.toString(timeDiff));
				chainList.add(batchDate);
				chainList.add(startTimeStamp);
				chainList.add(converToTimeStamp(mills));
				chainList.add(jobCount);
				// A log id can return in several rows or periods, so each row is appended to the
				// log id's list instead of replacing it.
				addValue(logIdMaintananceTbl, logID, chainList);
				addValue(logIdCurrTbl, logID, chainList);
				// Every row read resets the log id's countdown to 10, keeping active log ids out
				// of housekeeping.
				logIdHouseKeepingTbl.put(logID,new Integer(10));
				// R, J, X and S are the states with codes 11, 10, 9 and 8; makeDDFormForCurr uses
				// the same four codes to attach an error message.
				if (state.equalsIgnoreCase("R")
						|| state.equalsIgnoreCase("J")
						|| state.equalsIgnoreCase("X")
						|| state.equalsIgnoreCase("S")) {
					// A separate list is kept because createDDForERR appends the message text to
					// the error rows, and this keeps that text out of the maintenance rows.
					ArrayList chainError = new ArrayList();
					chainError.add(logID);
					chainError.add(VARIANTE);
					chainError.add(state);
					chainError.add(Double.toString(timeDiff));
					chainError.add(batchDate);
					chainError.add(startTimeStamp);
					chainError.add(converToTimeStamp(mills));
					chainError.add(jobCount);
					addValue(currErrChainTbl, logID, chainError);
				}
			}// for loop-iterating each ArrayList completed
	
			printOut("current error table is : " + currErrChainTbl);
			printOut("curr value table is ::: " + logIdCurrTbl);
			
			// Must run before findDTPStats and the measure loop, since it sets query and fills
			// chainIdTblCurr and chainIdBasedLogIdVals.
			findingChainAndPostProcess();//Getting Chain id and Populating Chain related hashTables.
			findDTPStats();
			//Finding measures for each Chain Type	
			Enumeration enumChains = chainIdBasedLogIdVals.keys();
			while(enumChains.hasMoreElements()){
				ArrayList mainList = new ArrayList();
				String chainType = (String) enumChains.nextElement();
				ArrayList mainLogListList = (ArrayList) chainIdBasedLogIdVals.get(chainType);
				printOut("mainLogListList :" + mainLogListList);
	
				 execations = new Double(findNumberOfExec(chainType));
		
				 totalProcess= new Double(findTotalProc(chainType));
				 
				 status= new Double(findChainStatus(mainLogListList));
				 
				 elapsedTime = new Double(findElapsedTime(mainLogListList, chainType));
				 
				 // findCurrCompleted also appends this chain's rows to ddCurrTbl, which
				 // makeDDFormForCurr renders after the loop.
				 runTime = new Double(findCurrCompleted(chainType));
				 
				 // Chains kept in chainIdBasedLogIdVals from earlier periods have no current log
				 // ids, so they score zero here and keep their previous measure list in
				 // measureTbljco2.
				 if(runTime.doubleValue()==0){
					 continue;
				 }
				 errorProcess = new Double(findTotalErrProc(chainType));
				 
				 // This call can trigger createDDForERR, which must finish before makeDDForm and
				 // getErrorLog read the error rows below.
				 fatalErrors = new Double(FindCurrentErrorProc(chainType));
		
				 // DTP measures
				 dtpRecordsStart = new Double(findDtpStats(chainType,1,2,"total"));
				 dtpRecordsFinish = new Double(findDtpStats(chainType,1,2,"Current"));
				 dtpSizeStart = new Double(findDtpStats(chainType,3,4,"total"));
				 dtpSizeFinish = new Double(findDtpStats(chainType,3,4,"Current"));

				 // The position of each value in mainList is its measure slot; the eleven entries
				 // match setMeasureCount(11).
				 mainList.add(execations);
				 mainList.add(totalProcess);
				 mainList.add(runTime);
				 mainList.add(errorProcess);
				 mainList.add(fatalErrors);
				 mainList.add(elapsedTime);
				 mainList.add(status);
				 mainList.add(dtpRecordsStart);
				 mainList.add(dtpRecordsFinish);
				 mainList.add(dtpSizeStart);
				 mainList.add(dtpSizeFinish);
				 
				 printOut("Final Key And MeasureList pair :"+chainType+" :"+mainList);
				 measureTbljco2.put(chainType,mainList);
			}
			// The current-row rendering reads ddCurrErrTbl through getErrorLog, so it needs
			// FindCurrentErrorProc to have run for every chain first.
			makeDDFormForCurr(mainDDCurrJco2Tbl,ddCurrTbl);
			makeDDForm(mainDDCurrErrJco2Tbl,ddCurrErrTbl);
			printOut("DEEP DEBUG : ddCurrTbl :::: " + ddCurrTbl);
			printOut("Final current completed DD Table :" + mainDDCurrJco2Tbl);
			printOut("Final current error DD table :" + mainDDCurrErrJco2Tbl);
			
//			Periodically remove ended chains from local tables
			Enumeration chainHouseKeepingEnum = houseKeepingTbl.keys();
			while(chainHouseKeepingEnum.hasMoreElements()){
				String chainType = (String) chainHouseKeepingEnum.nextElement();
				
				int count = ((Integer) houseKeepingTbl.get(chainType)).intValue();
				// Counts below 10 are counted down and removed at 0; a fresh 10 is only counted
				// down, so an entry never goes from 10 straight to removal.
				if(count < 10){
					count --;
					if(count == 0){
						printOut("DEBUG : Marking chainID " + chainType + " has Ended and removed from all tables.......");
						houseKeepingTbl.remove(chainType);
						chainIdBasedLogIdVals.remove(chainType);
					}else{
						houseKeepingTbl.put(chainType, new Integer(count));
					}
				}else{
					count --;
					houseKeepingTbl.put(chainType, new Integer(count));
				}
			}
			// Removing LogIds Level
			
			Enumeration logIdHouKeepingEnum = logIdHouseKeepingTbl.keys();
			while(logIdHouKeepingEnum.hasMoreElements()){
				String logIdKey = (String) logIdHouKeepingEnum.nextElement();
				
				int count = ((Integer) logIdHouseKeepingTbl.get(logIdKey)).intValue();
				// Log ids follow the same countdown; at 0 the log id's rows and cached chain
				// mapping are dropped, so a later row for it triggers a new RSPCLOGCHAIN lookup.
				if(count < 10){
					count --;
					if(count == 0){
						printOut("DEBUG : Marking logId " + logIdKey + " has Ended and removed from all tables.......");						
						logIdHouseKeepingTbl.remove(logIdKey);
						logIdMaintananceTbl.remove(logIdKey);
						logIdBasedChainId.remove(logIdKey);
						logIdForQueryingChainList.remove(logIdKey);
					}else{
						logIdHouseKeepingTbl.put(logIdKey, new Integer(count));
					}
				}else{
					count --;
					logIdHouseKeepingTbl.put(logIdKey, new Integer(count));
				}
			}
			return;
		}
		else {
			printOut("No Chains running this Measure Period..................adding default measure....Returning");
			// With no rows this period, each of the measureCount slots gets -5 and one measure is
			// added through addNewMeasure.
			for (int i = 0; i < measureCount; i++) {
				result_data.add(new Double(-5));
			}	
			addNewMeasure(result_data);
		}

	}

	/**
	 * Looks through every error row stored for the chain and returns the last element of the last
	 * row that contains logId, which after createDDForERR is the appended message text. Returns
	 * "-" when the chain has no entry or no row matches.
	 */
	protected String getErrorLog(String chainId, String logId) {
		ArrayList errorLogList ;
		String errorLOg = "-";
		errorLogList = (ArrayList) ddCurrErrTbl.get(chainId);
		if(errorLogList!=null){
			for(int i=0;i<errorLogList.size();i++){
				ArrayList indErrorLogList = (ArrayList) errorLogList.get(i);
				for(int j=0;j<indErrorLogList.size();j++){
					ArrayList eachErrorLog = (ArrayList) indErrorLogList.get(j);
					if(eachErrorLog!=null && eachErrorLog.contains(logId)){
						errorLOg = (String) eachErrorLog.get(eachErrorLog.size()-1);
					}
				}
			}
		}
		return errorLOg;
	}

	/**
	 * Sums finish minus start for every DTP row of the chain's current log ids, then returns the
	 * absolute value. For example, rows with record counts 100 to 250 and 40 to 90 give 150 + 50 =
	 * 200. The "Current" flag walks chainIdTblCurr directly; any other flag walks the same ids
	 * through the '#'-joined string from findCurrentLogID. Non-numeric fields make parseDouble
	 * throw.
	 */
	protected double findDtpStats(String chainType,int start,int finish,String flag) {
		double retValue=0;
		ArrayList logIdList = (ArrayList) chainIdTblCurr.get(chainType); 
		if(logIdList==null){return retValue;}
		if(flag.equalsIgnoreCase("Current")){
			for(int i=0; i<logIdList.size();i++){
				String logId = (String) logIdList.get(i);
				if(dtpTbl.containsKey(logId))
				{
					ArrayList dtpList = (ArrayList)dtpTbl.get(logId);
					if(dtpList!=null)
					{
						for(int k=0; k<dtpList.size();k++)
						{
							ArrayList dataArray = (ArrayList)dtpList.get(k);
							double value1 = Double.parseDouble((String)dataArray.get(start));
							double value2 = Double.parseDouble((String)dataArray.get(finish));
							retValue = retValue + (value2-value1);
						}
					}
				}
			}
		}
		else{
			String logIdLIst = findCurrentLogID(chainType);
			if(logIdLIst != null){
				StringTokenizer logStr = new StringTokenizer(logIdLIst,"#");
				while(logStr.hasMoreTokens()){
					String logId = logStr.nextToken();
					if(dtpTbl.containsKey(logId)){
						ArrayList dtpList = (ArrayList)dtpTbl.get(logId);
						if(dtpList!=null)
						{
							for(int k=0; k<dtpList.size();k++)
							{
								ArrayList dataArray = (ArrayList)dtpList.get(k);
								double value1 = Double.parseDouble((String)dataArray.get(start));
								double value2 = Double.parseDouble((String)dataArray.get(finish));
								retValue = retValue + (value2-value1);
							}
						}
					}
				}
			}
		}		
		// A negative total is turned positive, so a shrinking count or size is reported by its
		// size, not its sign.
		if(retValue<0){retValue = retValue*(-1);}			
		return retValue;
	}

	/**
	 * Fetches DTP statistics for the newly queried log ids and refreshes dtpTbl for them, filling
	 * in zero rows when the table returns no data.
	 */
	protected void findDTPStats() {
		ArrayList lstTemp = new ArrayList();
	//	 Find all keys related to DTPs
		
		if( query.trim().length() > 0){	// Does not require filter if query is null means no new log id is found.
			ArrayList filterList = new ArrayList();
			filterList.add("LOG_ID IN (" + query + ")");
			String filter = (String) filterList.get(0);
			// Splits the IN clause so each log id sits on its own where line; "LOG_ID IN
			// ('a','b')" becomes "LOG_ID IN ('a'," and "'b')". Only the line holding "')" gets no
			// trailing comma.
			StringTokenizer filterTokens = new StringTokenizer(filter,",");
			StringTokenizer queryTokens = new StringTokenizer(query,",");
			while(filterTokens.hasMoreElements()){
				StringBuffer tokenBuf = new StringBuffer();			
				String token = (String) filterTokens.nextElement();
				int closeIndex = token.indexOf("')");
				tokenBuf.append(token);
				if((queryTokens.hasMoreElements()) && (closeIndex<=-1)){
					tokenBuf.append(",");
				}
				lstTemp.add(tokenBuf.toString());
			}
		}
		ArrayList dtPStats = new ArrayList();
				
		 try {
			dtPStats = getTblData("RSDDSTATDTP", fieldsForDtp, lstTemp);
		} catch (Exception e) {
			logToErrorFile("ERROR", entity + "  " + thisServer,
					"Exception while getting Data from DTP Table "
							+ thisServer + " : " + e.toString());
			printOut("ERROR"
					+ entity
					+ "  "
					+ thisServer
					+ "Exception while getting Data from DTP Table "
					+ thisServer + " : " + e.toString());
		}
		 
		 Enumeration enum1 = logIdCurrTbl.keys();
		 while(enum1.hasMoreElements()){
			 String logIdStr = (String) enum1.nextElement();
			 // Only ids in this period's query have their old DTP rows cleared, so ids resolved in
			 // earlier periods keep what they had.
			 if(query.indexOf(logIdStr)>-1){
				 dtpTbl.remove(logIdStr);
			 }
			 
			 ArrayList alDefault = new ArrayList();
			 // When the read returned nothing, each newly queried id gets one row of four zeros,
			 // so findDtpStats adds zero for it instead of skipping it.
			 if((dtPStats == null || dtPStats.size() == 0 || dtPStats.isEmpty()) && query.indexOf(logIdStr)>-1){	// no DTP data for a queried log id: add zero counters
				 alDefault.add(logIdStr);
				 alDefault.add("0");
				 alDefault.add("0");
				 alDefault.add("0");
				 alDefault.add("0");				 
				 addValue(dtpTbl, logIdStr, alDefault);
				 continue;
			 }			 					 
			 for (int i = 0; i < dtPStats.size(); i++) {
 				 ArrayList alList = (ArrayList) dtPStats.get(i);
 				if(alList != null && alList.size() != 0 && !alList.isEmpty() ){
	 				 // A row is filed under the log id when any of its fields equals the id
	 				 // string, which is how rows are matched to ids here.
	 				 if(alList.contains(logIdStr)){	 					 
	 					 addValue(dtpTbl, logIdStr, alList);
	 				 }	 				
 				}else{// In case DTP information is not available
 					// An empty row is filled with the log id and four zeros so it can still be
 					// filed.
 					alList.add(logIdStr);
				 	alList.add("0");
				 	alList.add("0");
				 	alList.add("0");
				 	alList.add("0");				 
				 	addValue(dtpTbl, logIdStr, alList);
 				}
			 }
		 }	 
		 printOut("DTP LOG ID TABLE IS ~~~~~~~~~ " + dtpTbl);
	}

	@Override
	public void computeMeasures(Hashtable config) {
		debugComputeMeasures(config,true);
	}

	/**
	 * Adds up the maintenance row count of each current log id of the chain; for example, ids with
	 * 2 and 1 rows give 3. It returns the sum so far as soon as one id has no maintenance entry.
	 */
	public double findTotalProc(String chainType){
		double totalProc = 0.0;
		ArrayList logIdList = (ArrayList) chainIdTblCurr.get(chainType);
		for(int i=0; logIdList != null && i<logIdList.size();i++){
			String logId = (String) logIdList.get(i); 
			ArrayList aLogLogMntTbl = (ArrayList) logIdMaintananceTbl.get(logId);
			if(aLogLogMntTbl==null){
				return totalProc;
			}
			totalProc = totalProc + aLogLogMntTbl.size();
		}
		return totalProc;
	}

	/**
	 * Runs a single period with an empty config from the command line.
	 */
	public static void main(String[] args) {
		BWProcChainJco2Test mainObj = new BWProcChainJco2Test(args);
		mainObj.debugComputeMeasures(new Hashtable(),false);
	}

	/**
	 * Formats with the JVM default time zone, then adds seven zero fraction digits to give the SAP
	 * form shown in the example.
	 */
	public String convertToSAPUTCTimestamp(long milliSeconds) {
		SimpleDateFormat formatter = null;
		String utcTime = null;
		try {
			// eg : 20070610193737.0000000
			formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			utcTime = formatter.format(new Date(milliSeconds));
			utcTime = utcTime + ".0000000";
		} catch (Exception e) {
			printOut("------------------Got Exeception in Date Parsing------------------------");
			e.printStackTrace();
		}
		return utcTime;
	}

	/**
	 * Collects the current log ids that have no cached chain and were not sent before, and reads
	 * their CHAIN_ID from RSPCLOGCHAIN. It caches each mapping, files the id under its chain for
	 * this period, and finally groups the current ids by chain through populateChainIdAndValues.
	 */
	public void findingChainAndPostProcess() {
		int queryCount = 0;
		int logIdQuery = 1;
		StringBuffer shortQueryList = new StringBuffer();
		
		int currentPeriodCounter = 0;
		// loop and form query based on logIds
		ArrayList chainIdBased = new ArrayList();
		Enumeration currLogIdTblEnum = logIdCurrTbl.keys();
		String currentLogId = null;

		while(currLogIdTblEnum.hasMoreElements()){
				currentLogId = (String) currLogIdTblEnum.nextElement();
				
				if(!logIdBasedChainId.containsKey(currentLogId)){
					// The first new id ever goes through the else branch, which creates the shared
					// list as element 0; later ids are checked against that same list, so an id is
					// sent at most once while it stays in it.
					if(!logIdForQueryingChainList.isEmpty())
					{
						chainIdBased = (ArrayList)logIdForQueryingChainList.get(currentPeriodCounter);
						if(!chainIdBased.contains(currentLogId)){
							// queryCount becomes 1 after the first id, so a comma goes before
							// every later id but not before the first.
							if(queryCount!=0){shortQueryList.append(",");}
							shortQueryList.append("'"+currentLogId + "'");
							queryCount = 1;
							chainIdBased.add(currentLogId);
						}
						logIdForQueryingChainList.add(chainIdBased);
					}
					else
					{
						if(logIdQuery==1){
							logIdQuery = 0;
							queryCount = 1;
						}
						shortQueryList.append("'" + currentLogId + "'");
						chainIdBased.add(currentLogId);
						logIdForQueryingChainList.add(chainIdBased);
					}
				}
		}// If chain already found then no need to process the same chain id and values again
		
		ArrayList chainArray = new ArrayList();
		if(shortQueryList.length()>0){
			query = shortQueryList.toString();
			query = query.trim();
			if(query.trim().length()>0){
			printOut("Chain Query :" + query);
			StringTokenizer queryTokenizer = new StringTokenizer(query,",");
			ArrayList lst = new ArrayList();
			// Several ids use a split IN clause as in findDTPStats, while a single id becomes
			// "LOG_ID = 'a'".
			if(queryTokenizer.countTokens()>1){
				lst.add("LOG_ID IN (" + query + ")");
				String filter = (String) lst.get(0);
				StringTokenizer filterTokens = new StringTokenizer(filter,",");
				lst = new ArrayList();
				StringTokenizer queryTokens = new StringTokenizer(query,",");
				while(filterTokens.hasMoreElements()){
					StringBuffer tokenBuf = new StringBuffer();
					
					String token = (String) filterTokens.nextElement();
					int closeIndex = token.indexOf("')");
					tokenBuf.append(token);
					if((queryTokens.hasMoreElements()) && (closeIndex<=-1)){tokenBuf.append(",");}
					lst.add(tokenBuf.toString());
				}
			}else{
				lst.add("LOG_ID = " + query);
			}
			try {
				chainArray = getTblData("RSPCLOGCHAIN",
						"CHAIN_ID,LOG_ID", lst);
			} catch (Exception e) {
				logToErrorFile("ERROR", entity + "  " + thisServer,
						"Exception while getting chain Id from RSPCLOGCHAIN Table "
								+ thisServer + " : " + e.toString());
			}
			printOut("Chain id list Got :" + chainArray);
			for(int p=0;p<chainArray.size();p++){
				ArrayList chainIdLogId = (ArrayList) chainArray.get(p);
				String chainId = (String) chainIdLogId.get(0);
				String poorId = (String) chainIdLogId.get(1);
				// Rows with a blank chain id are collected under the chain key "UNKNOWN".
				if(chainId==null || chainId.length()<1){
					logToErrorFile("INFO", entity + "  " + thisServer,"Chain id null for this log Id :"+poorId  + "So marking this chain name is UNKNOWN " + thisServer);
					chainId = "UNKNOWN";
				}
				
				// The returned log id is cleaned with replaceSymbol so it matches the keys used in
				// logIdCurrTbl.
				String id = replaceSymbol(poorId);
				logIdBasedChainId.put(id,chainId);
				
				// addValue appends without checking for repeats; populateChainIdAndValues later
				// uses addValueMatch, which does not add the same id again.
				addValue(chainIdTblCurr, chainId, id);				
				// Resolving a new log id restarts the chain's housekeeping countdown at 10.
				houseKeepingTbl.put(chainId,new Integer(10));
			}
			}else{
				printOut("Query is Empty........continue with post process........");
			}
		printOut("logIdBasedChainId ====>>"+logIdBasedChainId);
		}else{
			printOut("No new Log_id Found........continue with post process..");
		}
		
//		Populating current chain and values using concept of One to Many
		populateChainIdAndValues();
	}

	/**
	 * Puts every current log id under its cached chain in chainIdTblCurr without repeats, then
	 * rebuilds each chain's entry in chainIdBasedLogIdVals from logIdMaintananceTbl. Those lists
	 * can include rows kept from earlier periods.
	 */
	public void populateChainIdAndValues() {
		Enumeration enum1 =  logIdCurrTbl.keys();
		while(enum1.hasMoreElements()){
			String logId = (String) enum1.nextElement();
			if(logIdCurrTbl.containsKey(logId)){
				String chain = (String) logIdBasedChainId.get(logId);
				addValueMatch(chainIdTblCurr,chain,logId);
			}
		}
		// group the maintenance data of each chain's log ids
		Enumeration chainIdEnum = chainIdTblCurr.keys();
		while(chainIdEnum.hasMoreElements()){
			String chainId = (String) chainIdEnum.nextElement();
			ArrayList logIds = (ArrayList) chainIdTblCurr.get(chainId);
			ArrayList alTbl = new ArrayList();
			for(int i=0;i<logIds.size();i++){
				String logId = (String) logIds.get(i);
				alTbl.add((ArrayList)logIdMaintananceTbl.get(logId));
			}
			chainIdBasedLogIdVals.put(chainId,alTbl);
		}
		printOut("Final Chain and Its process Lists ====>>>"+chainIdBasedLogIdVals);
	}

	/**
	 * Collects the state letter (index 2) of every row in the chain's row lists. If any is "R" it
	 * returns 11; otherwise it returns the highest code, so states G (6) and A (4) give 6. An
	 * empty list gives 0.
	 */
	public double findChainStatus(ArrayList LogList) {
		ArrayList alList = null;
		ArrayList statusList = new ArrayList();
		double highestValue = 0;

		for(int i=0; i<LogList.size();i++) {
			alList = (ArrayList) LogList.get(i);
			for(int j = 0; j<alList.size();j++){
					ArrayList all = (ArrayList) alList.get(j);
					String currState = (String) all.get(2);					
					statusList.add(currState);
			} 
		}
		printOut("statusList :"+statusList);
		if(statusList.contains("R")){
			highestValue = ((Double) statusTbl.get("R")).doubleValue();
		}else{
			for(int k = 0; k<statusList.size();k++){
				Double id1 = (Double) statusTbl.get(statusList.get(k));
				double current = id1.doubleValue();
				
					if(highestValue < current){
						highestValue = current;
					}
					
			}
		}
		
		return highestValue;
	}

	/**
	 * Number of entries in the chain's current log id list, or 0 when the chain has none this
	 * period.
	 */
	public double findNumberOfExec(String chainType) {
		double NumberOfExec = 0.0;
		ArrayList logList = (ArrayList) chainIdTblCurr.get(chainType);
		if(logList!=null)NumberOfExec=logList.size();
		return NumberOfExec;
	}

	/**
	 * Walks the chain's current log ids from last to first, appends each id's current rows in
	 * reverse order to ddCurrTbl, and counts them. For ids [a,b] with 2 and 1 rows, ddCurrTbl gets
	 * b's rows, then a's rows, and the result is 3.
	 */
	public double findCurrCompleted(String chainType) {
		ArrayList logIdList = null;
		double currCompleted = 0.0;
		ArrayList currLogIds = (ArrayList) chainIdTblCurr.get(chainType);
		if(currLogIds==null){return currCompleted;}
		ArrayList revCurrentIds = reverse(currLogIds);
		for(int i=0; i<revCurrentIds.size();i++){
			String currLogId = (String) revCurrentIds.get(i);				
			logIdList = (ArrayList) logIdCurrTbl.get(currLogId);
			if(logIdList!=null){
				ArrayList revLogIdList = reverse(logIdList);
				addValue(ddCurrTbl,chainType,revLogIdList);
				currCompleted = currCompleted + revLogIdList.size();
			}
		}		
		return currCompleted;
	}
	
	/**
	 * Counts the error rows stored for the chain's current log ids, splitting the '#'-joined id
	 * string from findCurrentLogID; it returns 0 when the chain has no current ids.
	 */
	public int findTotalErrProc(String chainId){
		int result = 0;
		String currentLogId = findCurrentLogID(chainId);
		if(currentLogId!=null){
			StringTokenizer str = new StringTokenizer(currentLogId,"#");
			while(str.hasMoreTokens()){
				String logIdToken = str.nextToken();
				ArrayList entry = (ArrayList) currErrChainTbl.get(logIdToken);
				if(entry!=null){
					result = result + entry.size();
				}					
			}
		}else{
			return 0;
		}		
		return result;
	}

	/**
	 * Replaces the detail tables with empty ones, clearing the rows that findCurrCompleted and the
	 * render methods build up.
	 */
	@Override
	public void freeTest(){
		mainDDCurrJco2Tbl = new Hashtable();
		ddCurrTbl = new Hashtable();		
		mainDDCurrErrJco2Tbl = new Hashtable();
	}
	
	/**
	 * Counts this chain's error rows for the current period and stores the per-log-id error lists
	 * in ddCurrErrTbl. When the period has no error rows at all, the chain gets an empty list and
	 * 0.
	 */
	public int FindCurrentErrorProc(String chainType) {
		int result = 0;
		ArrayList chainIds = null;
	
		if(currErrChainTbl==null || currErrChainTbl.isEmpty()){
			ddCurrErrTbl.put(chainType,new ArrayList());
			return result;	
		}
		
		chainIds = (ArrayList) chainIdTblCurr.get(chainType);	// getting Log ids for current Chain
		if(chainIds==null){return 0;}
		
		ArrayList listOfErrorList = new ArrayList();
		for(int i=0; i<chainIds.size();i++){
			String chainLogId = (String) chainIds.get(i);
				if(currErrChainTbl.containsKey(chainLogId)){
					ArrayList errList = (ArrayList) currErrChainTbl.get(chainLogId);
					if(errList != null){
						// error details are prepared once per measure period
						if(firstVer){							
							// createDDForERR handles every error log id of the period, not only
							// this chain's, so one call serves every chain that follows.
							createDDForERR();
							firstVer = false;	
						}
						result += errList.size();
						// The list is read again after createDDForERR, which replaces the stored
						// lists with new ones carrying the message text; errList from before the
						// call still has the same size.
						listOfErrorList.add((ArrayList)currErrChainTbl.get(chainLogId));
					}
				}
		}		
		ddCurrErrTbl.put(chainType,listOfErrorList);
		return result;
	}

	/**
	 * Calls RSPC_API_CHAIN_GET_ERRORS for each error log id. Each message class and number other
	 * than RSPC is resolved once through T100 and cached in logMsgTbl. The resulting text is then
	 * appended to every error entry.
	 */
	public void createDDForERR() {
	    JCO.Function function = null;
	    Hashtable subLogErrMsgTbl = new Hashtable();
	    Hashtable subLogErrorTbl = new Hashtable();
	    JCO.Client mConnection = null;
	    try {
			mConnection = getConnection();
		} catch (Exception e1) {
			printOut("ERROR : Exception while getting connection from pool "
							+ thisServer
							+ " : " + e1.toString());		
			logToErrorFile("ERROR", entity + "  " + thisServer,
					"Exception while getting connection from pool "
							+ thisServer
							+ " : " + e1.toString());
			releaseClient(mConnection);
		}
		// One function object is reused for every error log id, with only its import parameters
		// reset in each pass.
		function = createFunction("RSPC_API_CHAIN_GET_ERRORS");
		if (function == null) {
			releaseClient(mConnection);
		}
		/*
		 * Loop over each error log id
		 */
		Enumeration errLogEnum = currErrChainTbl.keys();
		Hashtable newMsgHashTbl = null;
		// This is a copy of logIdBasedChainId, so the remove below leaves logIdBasedChainId intact.
		newMsgHashTbl = new Hashtable(logIdBasedChainId);
		// Error Code Block Start
		while(errLogEnum.hasMoreElements()){
			
			String errLogId = (String) errLogEnum.nextElement();
			String currChainId = (String) logIdBasedChainId.get(errLogId);
			
			sysEndTime =System.currentTimeMillis();
			// With a measurePeriod of 300000 ms, the loop stops once 194000 ms have passed since
			// sysStartTime.
			if( sysEndTime-sysStartTime+106000 > measurePeriod ){ // stop early so the error lookup stays within the measure period
				logToErrorFile("warning", entity, "process chain delay due to time execution,So we skipped remaining process chain");
				printOut("WARN :process chain delay due to time execution,So we skipped remaining process chain.Skipping List: "+ newMsgHashTbl +" Total List :" + logIdBasedChainId);
				break;
			}
			
			if(newMsgHashTbl!=null && newMsgHashTbl.size()>0){
				// After each removal the copy holds the mapped log ids not yet processed, which
				// the warning above prints when the loop stops early.
				newMsgHashTbl.remove(errLogId);
			}
			
			function.getImportParameterList().setValue(currChainId, "I_CHAIN");
			function.getImportParameterList().setValue(errLogId, "I_LOGID");

			try {
				executeFunction(function, mConnection, false);
			} catch (Exception e) {
				printOut("Error : Exception while executing RSPC_API_CHAIN_GET_ERRORS : "
								+ e.toString());
				
				logToErrorFile("ERROR", entity, "Exception while executing RSPC_API_CHAIN_GET_ERRORS : " + e.toString());
				releaseClient(mConnection);
			}
			JCO.Table errTable = null;
			try {
				errTable = function.getTableParameterList().getTable(
				"E_T_LOG_DETAILS");
			} catch (Exception e) {
				printOut("Exception while trying to get E_T_LOG_DETAILS table. : " + e.toString());
				
				logToErrorFile("ERROR", entity, "Exception while executing E_T_LOG_DETAILS : "	+ e.toString());
			}
			String t100Msg = null;
			String msgId = null;
			String msgNo = null;
			String msgTy = null;
			String msgV1 = null;
			String msgV2 = null;
			String msgV3 = null;
			String msgV4 = null;
			// A missing result table ends the loop for all remaining error log ids, not just this
			// one.
			if(errTable==null){
				break;
			}
			printOut("Number of records in E_T_LOG_DETAILS table : "+
							errTable.getNumRows());
			for (int i = 0; errTable != null && i<errTable.getNumRows(); i++) {
				ArrayList subLogErrMsgList = new ArrayList();
				errTable.setRow(i);
				String logId = errTable.getString("LOG_ID");
				logId = logId.trim();
				String chainID = errTable.getString("CHAIN_ID");
				chainID = chainID.trim();
				
				// error Process,Chain and Table block start
				if(logId.equalsIgnoreCase(errLogId) && chainID.equalsIgnoreCase(currChainId)){
					msgId = errTable.getString("MSGID");
					msgId = msgId.trim();
					if(msgId==null||msgId.length()==0){msgId="-";}
					msgNo = errTable.getString("MSGNO");
					msgNo = msgNo.trim();
					if(msgNo==null||msgNo.length()==0){msgNo="-";}
					msgTy = errTable.getString("MSGTY");
					msgTy = msgTy.trim();
					if(msgTy==null||msgTy.length()==0){msgTy="-";}
					msgV1 = errTable.getString("MSGV1");
					msgV1 = msgV1.trim();
					if(msgV1==null||msgV1.length()==0){msgV1="-";}
					msgV2 = errTable.getString("MSGV2");
					msgV2 = msgV2.trim();
					if(msgV2==null||msgV2.length()==0){msgV2="-";}
					msgV3 = errTable.getString("MSGV3");
					msgV3 = msgV3.trim();
					if(msgV3==null||msgV3.length()==0){msgV3="-";}
					msgV4 = errTable.getString("MSGV4");
					msgV4 = msgV4.trim();
					if(msgV4==null||msgV4.length()==0){msgV4="-";}
					// Messages are keyed by class and number.
					String msgKey = msgId+"|"+msgNo;
					// setting Values						
					subLogErrMsgList.add(msgKey);
					subLogErrMsgList.add(msgV1);
					subLogErrMsgList.add(msgV2);
					subLogErrMsgList.add(msgV3);
					subLogErrMsgList.add(msgV4);
					// A later matching row replaces an earlier one, so each log id keeps only its
					// last message and variables.
					subLogErrorTbl.put(errLogId,subLogErrMsgList);
					// Error Msg and code taken and further search in T100 based on code and replce &
					if(!logMsgTbl.containsKey(msgKey)){					
						// Message classes containing "RSPC" are not looked up, so they get no text
						// and their rows end in "-".
						if(msgId.indexOf("RSPC")==-1){
							subLogErrMsgTbl.put(errLogId,msgKey);
							// Reads the English text of the message class and number from T100.
							String filter = "SPRSL = 'EN' AND ARBGB = '" + msgId + "' AND MSGNR = '" + msgNo + "'";
							ArrayList filterList = new ArrayList();
							filterList.add(filter);
							ArrayList originalMsgList = getTblData("T100","TEXT",filterList);
							printOut("originalMsgList :"+originalMsgList);
							t100Msg = originalMsgList.isEmpty() ? "-" : (String) ((ArrayList) originalMsgList.get(0)).get(0);						
							if(t100Msg==null || t100Msg.length()==0){
								t100Msg = "-";
							}
							// The cache lives as long as the instance, so each class and number
							// pair is read from T100 at most once.
							logMsgTbl.put(msgKey,t100Msg);
							printOut("logMsgTbl:"+logMsgTbl);
							subLogErrMsgTbl.put(errLogId,msgKey);
						}
					}else{
						subLogErrMsgTbl.put(errLogId,msgKey);
					}
				}
			}// end of for loop
		}
		// The connection is released before the text pass, which needs no further remote calls.
		releaseClient(mConnection);
//		Logic for Generating Error log Msgs
		Enumeration errChainEnum = currErrChainTbl.keys();
		while(errChainEnum.hasMoreElements()){
			String errLogId = (String) errChainEnum.nextElement();
			ArrayList aLCurrErrChainTbl = (ArrayList) currErrChainTbl.get(errLogId);
			
			ArrayList logIdFinalErrorList = new ArrayList();
			// Every error row of the log id gets the same resolved message text appended.
			for(int j=0; j<aLCurrErrChainTbl.size();j++){				
				ArrayList singleLogIdList = (ArrayList) aLCurrErrChainTbl.get(j);
				String msgId = (String) subLogErrMsgTbl.get(errLogId);
				String errLog;
				ArrayList msgVars = null;
				if(msgId!=null && logMsgTbl.containsKey(msgId)){
				    errLog = (String)logMsgTbl.get(msgId);
				    msgVars = (ArrayList) subLogErrorTbl.get(errLogId);
				}
				else{
					errLog = "-";
				}
				// Element 0 of the stored variables is the message key, so this checks that the
				// variables belong to the resolved message.
				if(msgVars!=null && msgVars.contains(msgId)){					
					String msgV1 = (String) msgVars.get(1);
					if(msgV1==null || msgV1.length()==0){msgV1="-";}
					
					String msgV2 = (String) msgVars.get(2);
					if(msgV2 == null || msgV2.length()==0){msgV2="-";}
					
					String msgV3 = (String) msgVars.get(3);
					if(msgV3 == null || msgV3.length()==0){msgV3 = "-";}
					
					String msgV4 = (String) msgVars.get(4);
					if(msgV4 == null || msgV4.length()==0){ msgV4 = "-";}
					
					// At most one placeholder is filled per row: &1 is tried first, then &2, &3,
					// &4, and last a bare & gets MSGV1. For example, "Load &1 failed in &2" with
					// MSGV1 "R1" becomes "Load R1 failed in &2".
					if(errLog.indexOf("&")>-1)
			    	{
						int p = errLog.indexOf("&");

						int q = errLog.indexOf("&1");

						int r = errLog.indexOf("&2");
						
						int s = errLog.indexOf("&3");
						
						int t = errLog.indexOf("&4");

						
						if(q > -1) 
						{
							errLog = errLog.substring(0,q)+msgV1+errLog.substring(q+2,errLog.length());
						}
						else if(r > -1)
						{
							errLog = errLog.substring(0,r)+msgV2+errLog.substring(r+2,errLog.length());
						}
						else if(s > -1)
						{
							errLog = errLog.substring(0,s)+msgV3+errLog.substring(s+2,errLog.length());
						}
						else if(t > -1)
						{
							errLog = errLog.substring(0,t)+msgV4+errLog.substring(t+2,errLog.length());
						}
						else
						{
							errLog = errLog.substring(0,p)+msgV1+errLog.substring(p+1,errLog.length());
						}
			    	}
				}
				 // The text becomes the row's last element, which getErrorLog returns and
				 // makeDDForm shows as the last field.
				 singleLogIdList.add(errLog);
				// Appending to main list
				logIdFinalErrorList.add(singleLogIdList);					
			}	
			currErrChainTbl.put(errLogId,logIdFinalErrorList);
		}
//		 Error Code Block End
		printOut("Final Error Chain is :" + currErrChainTbl);
	}

	/**
	 * Joins the chain's current log ids with '#', so [a,b,c] gives "a#b#c" and [a] gives "a".
	 * Returns null when the chain has no list or an empty one.
	 */
	public String findCurrentLogID(String chainId) {
		String logIdStr = null;
		ArrayList logIdList = (ArrayList) chainIdTblCurr.get(chainId);
		if(logIdList!=null && logIdList.size()==1){
			logIdStr = (String) logIdList.get(logIdList.size()-1);
		}else if(logIdList!= null && logIdList.size()>1){
			StringBuffer str = new StringBuffer();
			for(int i=0;i<logIdList.size();i++){
				logIdStr = (String) logIdList.get(i);
				str.append(logIdStr);
				if(logIdList.size()-1 == i){
					logIdStr = str.toString();
				}else{
					str.append("#");
				}
			}
		}
		return logIdStr;
	}

	/**
	 * Parses both yyyyMMddHHmmss strings in the default time zone and returns end minus start in
	 * seconds, with a fraction. If either string fails to parse, the stack trace is printed and 0
	 * is returned.
	 */
	public double findDiffInDates(String start, String end){
		SimpleDateFormat simpleDateFormat = null;
		Date startDate = null;
		Date endDate = null;
		double diffSeconds = 0;
		try {
			simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			startDate = simpleDateFormat.parse(start);
			endDate = simpleDateFormat.parse(end);
			long startMills = startDate.getTime();
			long endMills = endDate.getTime();			
			diffSeconds = (endMills-startMills)/1000.00;
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return diffSeconds;
		
	}
	
	/**
	 * Cuts at the first '*' and then twice at a single quote: a sign at position 0 is dropped, and
	 * one further in cuts off the rest, for example "'x'" becomes "x'" and then "x". The result is
	 * trimmed.
	 */
	public String replaceSymbol(String str){
	if(str.indexOf("*")>-1){
		int lstIndex = str.indexOf("*");
		if(lstIndex == 0){
			str = str.substring(lstIndex+1);
		}else{
			str = str.substring(0,lstIndex);
		}
    }
    if(str.indexOf("'")>-1){
		int lstIndex = str.indexOf("'");
		if(lstIndex == 0){
			str = str.substring(lstIndex+1);
		}else{
			str = str.substring(0,lstIndex);
		}
    }
    if(str.indexOf("'")>-1){
		int lstIndex = str.indexOf("'");
		if(lstIndex == 0){
			str = str.substring(lstIndex+1);
		}else{
			str = str.substring(0,lstIndex);
		}
    }
	return str.trim();

    }	
	
	/**
	 * Adds up the seconds field (index 3) of every maintenance row of the chain's current log ids,
	 * including rows kept from earlier periods.
	 */
	public double findElapsedTime(ArrayList ls,String chainId){
		double elapsedTime = 0;
		
		String currLogIdStr = findCurrentLogID(chainId);
		if(currLogIdStr!=null){
			StringTokenizer strToken = new StringTokenizer(currLogIdStr,"#");
			while (strToken.hasMoreTokens()) {
				String currLogIdInt = strToken.nextToken();
				ArrayList currLogIdEntry = (ArrayList) logIdMaintananceTbl.get(currLogIdInt);				
				if(currLogIdEntry!=null){
					for(int p=0; p<currLogIdEntry.size();p++){
						ArrayList eachMaintanaceEntr = (ArrayList) currLogIdEntry.get(p);
						String currTimeSpent = (String) eachMaintanaceEntr.get(3);
						elapsedTime += Double.parseDouble(currTimeSpent);
					}
				}
			}
		}
		
		return elapsedTime;
	}
	
	/**
	 * Turns each error row into one string joined by fieldSep with no trailing separator. The
	 * state letter at index 2 becomes its status name, the values at indexes 4 and 5 become local
	 * time, and null or empty fields become "-". The list of strings is stored under the same
	 * chain key.
	 */
	public void makeDDForm(Hashtable ddChainTbl, Hashtable ddCurrErrChainTbl){
		String loggedStr = null;
		Enumeration mkDDEnum = ddCurrErrChainTbl.keys();
		while(mkDDEnum.hasMoreElements()){
			ArrayList subListStr = new ArrayList();
			String idStr = (String) mkDDEnum.nextElement();			
			ArrayList currList = (ArrayList) ddCurrErrChainTbl.get(idStr);			
			if(currList!=null){
			for(int i=0;i<currList.size();i++){
				ArrayList subCurList = (ArrayList) currList.get(i);
				for(int j=0; j<subCurList.size();j++){
					StringBuffer subStrBu = new StringBuffer();
					ArrayList currMainErrList = (ArrayList) subCurList.get(j);
					if(currMainErrList!=null){
					for(int k=0;k<currMainErrList.size();k++){
						loggedStr = (String) currMainErrList.get(k);
						if(k==2){
							double sta1 = ((Double) statusTbl.get(loggedStr)).doubleValue();
							loggedStr = (String) statusTblRef.get(new Double(sta1));
						}
						
						
						if(k==4 || k==5){
							String stDate;
							stDate = (String) currMainErrList.get(k);
							// The timestamp must contain a '.'; the part before it is split into
							// its first eight characters and the rest, joined as date_time for
							// timeStampToMillsecond.
							int val = stDate.indexOf(".");
							stDate = stDate.substring(0,val);
							String yymmdd = stDate.substring(0,8);
							String hhmmss = stDate.substring(8,stDate.length());
							long mills = timeStampToMillsecond(yymmdd + "_"+hhmmss);
							loggedStr = converToLocalTimeStamp(mills);
						}
						
						
						
						if(loggedStr==null || loggedStr.length()<1){
							loggedStr = "-";
						}
						subStrBu.append(loggedStr);
						if(k!=currMainErrList.size()-1)subStrBu.append(fieldSep);						
					}
					}
					subListStr.add(subStrBu.toString());
				}
			}
			}
			ddChainTbl.put(idStr,subListStr);
		}
	}

	/**
	 * Renders each current row as its fields joined by fieldSep and always ends with one more
	 * separator and an error text. For rows in states 8 to 11 that text comes from getErrorLog
	 * using the row's log id (index 0); otherwise it is "-". Only null fields become "-" here.
	 */
	public void makeDDFormForCurr(Hashtable ddChainTbl,Hashtable ddCurrChainTbl) {
		String loggedStr = null;
		Enumeration mkDDEnum = ddCurrChainTbl.keys();
		while(mkDDEnum.hasMoreElements()){
			ArrayList subListStr = new ArrayList();
			String idStr = (String) mkDDEnum.nextElement();
			
			ArrayList currList = (ArrayList) ddCurrChainTbl.get(idStr);
			
			if(currList!=null){
			for(int i=0; i<currList.size();i++){
				ArrayList currMainList = (ArrayList) currList.get(i);
				if(currMainList==null){
					continue;
				}
				for(int h=0; h<currMainList.size();h++){
					ArrayList subCurList = (ArrayList) currMainList.get(h);				
					StringBuffer strBuff = new StringBuffer();
					String errorLog = "-";
					String origName = null;
					for(int j=0; j<subCurList.size();j++){
						loggedStr = (String) subCurList.get(j);
						
						if(j==0){
							origName = loggedStr;
						}
						if(j==2){
							double sta1 = ((Double) statusTbl.get(loggedStr)).doubleValue();
							double statusValue = sta1;
							loggedStr = (String) statusTblRef.get(new Double(sta1));
							// error states: skipped, canceled, job missing, ended with errors
							if(statusValue==8.0 || statusValue==9.0 || statusValue==10.0 || statusValue==11.0){
								errorLog = getErrorLog(idStr,origName);
							}
						}
						if(j == 4 || j==5){
							String stDate;
							stDate = (String) subCurList.get(j);
							int p = stDate.indexOf(".");
							stDate = stDate.substring(0,p);
							String yymmdd = stDate.substring(0,8);
							String hhmmss = stDate.substring(8,stDate.length());
							long mills = timeStampToMillsecond(yymmdd + "_"+hhmmss);
							loggedStr = converToLocalTimeStamp(mills);
						}
						if(loggedStr==null){
							loggedStr = "-";
						}
						strBuff.append(loggedStr);
						strBuff.append(fieldSep);
					}
					strBuff.append(errorLog);
					
					subListStr.add(strBuff.toString());
				}
			}
			}
			ddChainTbl.put(idStr, subListStr);
		}		
	}
	
	/**
	 * Returns a new list in reverse order and leaves the input unchanged.
	 */
	public ArrayList reverse(ArrayList inputList){
		ArrayList retList = new ArrayList();
		for(int i=inputList.size()-1;i>=0;i--){
			retList.add(inputList.get(i));
		}
		return retList;
	}

	/**
	 * Formats in the JVM default time zone as yyyy/MM/dd HH:mm:ss; when formatting fails it logs
	 * the error and returns null.
	 */
	public String converToTimeStamp(long millis) {
		SimpleDateFormat formatter = null;
		String utcTime = null;
		try {
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			utcTime = formatter.format(new Date(millis));
		} catch (Exception e) {
			logToErrorFile(entity, reportingName,
					"Got Exception while parsing date or millis :"
							+ millis);
			printOut("Got Exception while parsing date or millis :"
					+ millis);
		}
		return utcTime;
	}
	
	/**
	 * Sets the zone from getCurrentTimeZone, which is the default zone of the JVM, and returns
	 * null if formatting fails.
	 */
	public String converToLocalTimeStamp(long millis) {
		SimpleDateFormat formatter = null;
		String utcTime = null;
		try {
			Date date = new Date(millis);
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone(getCurrentTimeZone()));
			utcTime = formatter.format(date);
		} catch (Exception e) {
			logToErrorFile(entity, reportingName,
					"Got Exception while parsing date or millis :"
							+ millis);
			printOut("Got Exception while parsing date or millis :"
					+ millis);
		}
		return utcTime;
	}
	
	public String getCurrentTimeZone() {
		TimeZone tz = Calendar.getInstance().getTimeZone();
		return tz.getID();
	}
	
	/**
	 * Appends value to the list under key, creating the list on first use; repeats are kept, so
	 * one key can hold many rows.
	 */
	public void addValue(Hashtable table, String key, ArrayList value) {
		ArrayList valueList = null;
		if (table.containsKey(key)) {
			valueList = (ArrayList) table.get(key);
			if (valueList == null)
				valueList = new ArrayList();
			valueList.add(value);
		} else {
			valueList = new ArrayList();
			valueList.add(value);
		}
		table.put(key, valueList);
	}
	
	public void addValue(Hashtable table, String key, String value) {
		ArrayList valueList = null;
		if (table.containsKey(key)) {
			valueList = (ArrayList) table.get(key);
			if (valueList == null)
				valueList = new ArrayList();
			valueList.add(value);
		} else {
			valueList = new ArrayList();
			valueList.add(value);
		}
		table.put(key, valueList);
	}
	
	/**
	 * Same as addValue for strings, except that a value already in the key's list is not added
	 * again.
	 */
	public void addValueMatch(Hashtable table,String key,String value){
		ArrayList valueList = null;
		if (table.containsKey(key)) {
			valueList = (ArrayList) table.get(key);
			if (valueList == null)
				valueList = new ArrayList();
			if(!valueList.contains(value)){	// add each value only once
				valueList.add(value);	// One to Many
			}
		} else {
			valueList = new ArrayList();
			valueList.add(value);
		}
		table.put(key, valueList);
	}
}
