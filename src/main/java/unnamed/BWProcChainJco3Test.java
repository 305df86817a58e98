package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class BWProcChainJco3Test extends AsAbapTblJco3Base

{
	/**
	 * Lower bound for ENDTIMESTAMP in the next log query, in the form yyyyMMddHHmmss.0000000; set
	 * from now minus measurePeriod on the first run and from the time taken after each successful
	 * query.
	 */
	String lastMeasTime;

	boolean firsTime = true;

	/**
	 * The column order here fixes the indexes 0 to 7 read from each result row in
	 * debugComputeMeasures.
	 */
	String fieldsFromRSPCPROCESSLOG = "LOG_ID,JOB_COUNT,BATCHDATE,BATCHTIME,VARIANTE,STATE,STARTTIMESTAMP,ENDTIMESTAMP";

	/**
	 * Lets createDDForERR run at most once per cycle; reset at the start of debugComputeMeasures.
	 */
	boolean firstVer = true;

	/**
	 * Comma-separated quoted log ids from the latest chain lookup, e.g. 'a','b'; findDTPStats
	 * queries DTP stats for these ids, and the value is kept when a run finds no new log ids.
	 */
	String query = "";

	/**
	 * findDtpStats reads positions 1 to 4 of these rows as two start and finish pairs.
	 */
	String fieldsForDtp = "LOG_ID,RECORDS_START,RECORDS_FINISH,SIZE_START,SIZE_FINISH";

	String synchString = reportingName;

	/**
	 * Log id to its list of eight-field rows; rows add up across runs until the log id's countdown
	 * reaches 0.
	 */
	Hashtable logIdMaintananceTbl = new Hashtable();

	/**
	 * Chain id to a list holding, for each of that chain's log ids in the latest run that saw the
	 * chain, the log id's row list from logIdMaintananceTbl.
	 */
	Hashtable chainIdBasedLogIdVals = new Hashtable();

	//This is the chain ID table keyed by log ID
	Hashtable logIdBasedChainId = new Hashtable();

	/**
	 * Chain id to the log ids seen in the current run; replaced at the start of each run.
	 */
	Hashtable chainIdTblCurr = null;

	/**
	 * One-letter state code to a rank from 1 to 11.
	 */
	Hashtable statusTbl = new Hashtable();

	/**
	 * Message key of the form class|number to its T100 text; filled by createDDForERR and never
	 * emptied in this class.
	 */
	Hashtable logMsgTbl = new Hashtable();

	//Assuming each logId associated each records....
	Hashtable dtpTbl = new Hashtable();

	//Getting Reference Values for each status...
	Hashtable statusTblRef = new Hashtable();

	/**
	 * Chain id to its eleven measures; static, so shared by all instances, and a chain skipped in
	 * a run keeps the list from an earlier run.
	 */
	static Hashtable measureTbljco3 = new Hashtable();

	//2 tables which are useful in the current Trial Run
	Hashtable logIdCurrTbl = null;

	Hashtable logIdOnlyCurr = null;

	/**
	 * Log id to copies of this run's rows in states S, X, J or R; createDDForERR adds a message to
	 * each as a ninth field.
	 */
	Hashtable currErrChainTbl = null;

	//Deep diving Table for CurrentRun
	Hashtable ddCurrTbl = new Hashtable();

	//Deep diving Table for CurrentRun for Errors
	Hashtable ddCurrErrTbl = new Hashtable();

	/**
	 * Chain id to a countdown from 10; at 0 the chain leaves chainIdBasedLogIdVals.
	 */
	Hashtable houseKeepingTbl = new Hashtable();

	/**
	 * Log id to a countdown from 10, reset each time the log query returns the id; at 0 the log id
	 * leaves logIdMaintananceTbl and logIdBasedChainId.
	 */
	Hashtable logIdHouseKeepingTbl = new Hashtable();

	/**
	 * Chain id to formatted detail strings for current rows, static across instances; the next
	 * line holds the same for error rows.
	 */
	static Hashtable mainDDCurrJco3Tbl = new Hashtable();  
	static Hashtable mainDDCurrErrJco3Tbl = new Hashtable(); 

	/**
	 * Run start in milliseconds, the base of the time budget checked in createDDForERR.
	 */
	long sysStartTime = 0;

	long sysEndTime = 0;

	/**
	 * Element 0 is the shared list of log ids already sent to RSPCLOGCHAIN.
	 */
	ArrayList logIdForQueryingChainList = new ArrayList();

	/**
	 * setMeasureCount(11) matches the eleven values each chain's measure list holds. statusTbl
	 * ranks the one-letter states from 1 to 11 and statusTblRef maps each rank back to a label;
	 * findChainStatus picks the highest rank, so R (11) outranks every other state, and the detail
	 * builders turn a code into text through both tables, e.g. G to 6.0 to Successfully completed.
	 */
	public BWProcChainJco3Test(String[] args)

	{

		super(args);

		//Setting Measurecount here one measure per one measure Point
		setMeasureCount(11);

		statusTbl.put("P", new Double(1.0));

		statusTbl.put("Y", new Double(2.0));

		statusTbl.put("Q", new Double(3.0));

		statusTbl.put("A", new Double(4.0));

		statusTbl.put("F", new Double(5.0));

		statusTbl.put("G", new Double(6.0));

		statusTbl.put(" ", new Double(7.0));

		statusTbl.put("S", new Double(8.0));

		statusTbl.put("X", new Double(9.0));

		statusTbl.put("J", new Double(10.0));

		statusTbl.put("R", new Double(11.0));

		//Reverse status table
		statusTblRef.put(new Double(1.0), "Planned");

		statusTblRef.put(new Double(2.0), "Ready");

		statusTblRef.put(new Double(3.0), "Released");

		statusTblRef.put(new Double(4.0), "Active");

		statusTblRef.put(new Double(5.0), "Completed");

		statusTblRef.put(new Double(6.0), "Successfully completed");

		statusTblRef.put(new Double(7.0), "Undefined");

		statusTblRef.put(new Double(8.0), "Skipped at restart");

		statusTblRef.put(new Double(9.0), "Canceled");

		statusTblRef.put(new Double(10.0), "Subsequent job missing");

		statusTblRef.put(new Double(11.0), "Ended with errors");

	}

	/**
	 * Runs one measurement cycle. It exits with no further table changes when the log query fails,
	 * and with one row of -5.0 values when the query returns nothing; in both cases the
	 * housekeeping countdowns at the end are not touched.
	 */
	public void debugComputeMeasures(Hashtable measures, boolean debug)

	{

		// Start of the time budget that createDDForERR checks before each error detail call.
		sysStartTime = System.currentTimeMillis();

		// Per-run tables are replaced here, while logIdMaintananceTbl, logIdBasedChainId,
		// chainIdBasedLogIdVals, dtpTbl and ddCurrTbl keep their contents from earlier runs.
		logIdCurrTbl = new Hashtable();

		currErrChainTbl = new Hashtable();

		chainIdTblCurr = new Hashtable();

		logIdOnlyCurr = new Hashtable();

		// Reset so that createDDForERR may run again in this cycle.
		firstVer = true;

		ArrayList arrList = new ArrayList();

		ArrayList mainLogListList = null;

		//Getting Number of Records for Current Measure Period
		if (firstTime)

		{

			//Going back one measure period and converting into SAPTime Format
			long currMill = System.currentTimeMillis() - measurePeriod;
			// Formats in UTC and parses the result back as local time. The resulting millis show
			// UTC wall-clock time when convertToSAPUTCTimestamp formats them in the default zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String dt = sdf.format(new Date(currMill));
			long utcToMills = new Date(dt).getTime();
			String utcTime = convertToSAPUTCTimestamp(utcToMills);

			lastMeasTime = utcTime;

			firstTime = false;

			printOut("First time executed using measure period time......");

		}

		ArrayList logIDPattern = new ArrayList();

		// lastMeasTime goes into the clause as a quoted literal of the form yyyyMMddHHmmss.0000000
		// produced by convertToSAPUTCTimestamp.
		String SAPWhr1 = "ENDTIMESTAMP > '" + lastMeasTime + "'";

		printOut("Where pattern : " + SAPWhr1);

		logIDPattern.add(SAPWhr1);

		// Getting log id's for current Measure Period
		ArrayList logIdQResult = new ArrayList();

		try

		{

			// Each result row is a list of strings in the order of fieldsFromRSPCPROCESSLOG, which
			// the loop below reads by index 0 to 7.
			logIdQResult = getTblData("RSPCPROCESSLOG", fieldsFromRSPCPROCESSLOG, logIDPattern);

		}

		catch (Exception e)
		{

			// On failure the run ends here, so the next run reads this window again.
			logToErrorFile(
			"ERROR", entity + "  " + thisServer,
			"Exception while getting Data from RSPCPROCESSLOG Table " + thisServer + " : "
					+ e.toString());

			printOut(
			"ERROR" + entity + "  " + thisServer + "Exception while getting Data from RSPCPROCESSLOG Table "
					+ thisServer + " : " + e.toString());

			return;

		}

		//Setting lastMeasTime for Current Measure Period Query...
		long lastMeasCurrMill = System.currentTimeMillis();
		// The new bound is taken after the query has returned and goes through the same UTC
		// formatting as the first-run bound above, so the next run asks for rows ending after this
		// moment.
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US);
		sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dt2 = sdf2.format(new Date(lastMeasCurrMill));
		long utcToMills2 = new Date(dt2).getTime();
		String lastMeasCurrTime = convertToSAPUTCTimestamp(utcToMills2);

		lastMeasTime = lastMeasCurrTime;

		// An empty result still reports: measureCount values of -5.0 go out as one measure row,
		// and the method returns before any chain measures, deep-dive tables or housekeeping.
		if (logIdQResult.size() == 0 || logIdQResult.isEmpty())

		{

			printOut(
			"No Chains running this Measure Period..................adding default measure....Returning");

			for (int n = 0; n < measureCount; n++)
				arrList.add(new Double(-5.0));

			addNewMeasure(arrList);

			return;

		}

		String logID;

		String jobCount;

		String batchDate;

		String batchTime;

		String variante;

		String state;

		String startTimeStamp;

		String endTimeStamp;

		String changedSTartTimeStamp;

		String changedEndTimeStamp;

		double dateDiff = 0.0;

		// Every returned row becomes its own eight-field list, so a log id with several process
		// rows gets several lists under the same key.
		for (int i = 0; i < logIdQResult.size(); i++)

		{

			ArrayList currArrayList = (ArrayList) logIdQResult.get(i);

			logID = (String) currArrayList.get(0);

			jobCount = (String) currArrayList.get(1);

			batchDate = (String) currArrayList.get(2);

			batchTime = (String) currArrayList.get(3);

			variante = (String) currArrayList.get(4);

			state = (String) currArrayList.get(5);

			startTimeStamp = (String) currArrayList.get(6);

			endTimeStamp = (String) currArrayList.get(7);

			// replaceSymbol cuts an asterisk or quote marks and trims, then a leading 20 is added;
			// findDiffInDates and the detail builders read the result as yyyyMMddHHmmss followed
			// by a dot and a fraction.
			changedSTartTimeStamp = replaceSymbol(startTimeStamp);

			changedEndTimeStamp = replaceSymbol(endTimeStamp);

			changedSTartTimeStamp = "20" + changedSTartTimeStamp;

			changedEndTimeStamp = "20" + changedEndTimeStamp;

			//Date should be in yyyyMMdd_HHmmss format...
			batchDate = batchDate + "_" + batchTime;

			//calculating time in Milliseconds
			long batchTimeinMillis = timeStampToMillsecond(batchDate);

			//Calculating dateDiff
			dateDiff = findDiffInDates(changedSTartTimeStamp, changedEndTimeStamp);

			// Row layout used everywhere else: 0 log id, 1 variant, 2 state code, 3 elapsed
			// seconds as text, 4 start and 5 end timestamp, 6 batch time as yyyy/MM/dd HH:mm:ss, 7
			// job count. findChainStatus and the detail builders read index 2, findElapsedTime
			// index 3, the builders indexes 4 and 5.
			ArrayList localList = new ArrayList();

			localList.add(logID);

			localList.add(variante);

			localList.add(state);

			localList.add(Double.toString(dateDiff));

			localList.add(changedSTartTimeStamp);

			localList.add(changedEndTimeStamp);

			localList.add(converToTimeStamp(batchTimeinMillis));

			localList.add(jobCount);

			// The same list object goes into the long-lived logIdMaintananceTbl and the per-run
			// logIdCurrTbl; addValue appends it to the log id's list of rows. The log id's
			// countdown is then reset to 10.
			addValue(logIdMaintananceTbl, logID, localList);

			addValue(logIdCurrTbl, logID, localList);

			//Setting the Housekeeping Mechanism here
			logIdHouseKeepingTbl.put(logID, new Integer(10));

			//Finding Error Chains here and Adding to error Table( currErrChainTbl)
			if (state.equalsIgnoreCase("R")

			|| state.equalsIgnoreCase("J")

			|| state.equalsIgnoreCase("X")

			|| state.equalsIgnoreCase("S"))

			{

				// States R, J, X and S rank 11, 10, 9 and 8, the ranks makeDDFormForCurr treats as
				// errors. A fresh copy is stored because createDDForERR appends a message to each
				// error row, so the rows in logIdCurrTbl and logIdMaintananceTbl keep their eight
				// fields.
				localList = new ArrayList();

				localList.add(logID);

				localList.add(variante);

				localList.add(state);

				localList.add(Double.toString(dateDiff));

				localList.add(changedSTartTimeStamp);

				localList.add(changedEndTimeStamp);

				localList.add(converToTimeStamp(batchTimeinMillis));

				localList.add(jobCount);

				addValue(currErrChainTbl, logID, localList);

			}

		}

		printOut("current error table is : " + currErrChainTbl);

		printOut("curr value table is ::: " + logIdCurrTbl);

		//Finds the chain ID's and fills up the chain tables
		findingChainAndPostProcess();

		//This will find the DTP stats and put the values in the DTP table
		findDTPStats();

		//Process Chains Loop
		Enumeration chainEnum = chainIdBasedLogIdVals.keys();

		// The chain loop needs findingChainAndPostProcess to have set chainIdTblCurr and
		// chainIdBasedLogIdVals and findDTPStats to have filled dtpTbl. chainIdBasedLogIdVals also
		// holds chains from earlier runs; a chain with no log id this run has no chainIdTblCurr
		// entry, so findCurrCompleted returns 0 and the chain is skipped.
		while (chainEnum.hasMoreElements())

		{

			ArrayList measureList = new ArrayList();

			String key = (String) chainEnum.nextElement();

			mainLogListList = (ArrayList) chainIdBasedLogIdVals.get(key);

			printOut("mainLogListList :" + mainLogListList);

			//1. Num of Execution

			double NumOfExecution = findNumberOfExec(key);

			//2. Total Procedure

			double totProc = findTotalProc(key);

			//3. Current Status

			double currStatusRef = findChainStatus(mainLogListList);

			//4. Elapsed Time
			double elapsedTimeRef = findElapsedTime(mainLogListList, key);

			//5. Current Completed...
			double currCompletdRef = findCurrCompleted(key);

			//Skip this chain if nothing completed in the current period
			if (currCompletdRef == 0)
				continue;

			//6. Total Error Procedure
			double totalErrorProc = findTotalErrProc(key);

			//7. Current Error Procedure
			double currErrProc = FindCurrentErrorProc(key);

			// Positions 1 and 2 of a DTP row are RECORDS_START and RECORDS_FINISH, positions 3 and
			// 4 SIZE_START and SIZE_FINISH, following fieldsForDtp.
			double dtpRecordsTotalRef = findDtpStats(key, 1, 2, "total");

			double dtpRecordsCurrRef = findDtpStats(key, 1, 2, "Current");

			double dtpSizeTotalRef = findDtpStats(key, 3, 4, "total");

			double dtpSizeCurrRef = findDtpStats(key, 3, 4, "Current");

			//Adding double Values to list

			measureList.add(new Double(NumOfExecution));

			// The output order differs from the order computed above: executions, total processes,
			// current completed, total errors, current errors, elapsed seconds, status rank, then
			// DTP records total and current and DTP size total and current, eleven values in all.
			measureList.add(new Double(totProc));

			measureList.add(new Double(currCompletdRef));

			measureList.add(new Double(totalErrorProc));

			measureList.add(new Double(currErrProc));

			measureList.add(new Double(elapsedTimeRef));

			measureList.add(new Double(currStatusRef));

			measureList.add(new Double(dtpRecordsTotalRef));

			measureList.add(new Double(dtpRecordsCurrRef));

			measureList.add(new Double(dtpSizeTotalRef));

			measureList.add(new Double(dtpSizeCurrRef));

			printOut("Final Key And MeasureList pair :" + key + " :" + measureList);

			//Keeping chain level values in the static measure table
			measureTbljco3.put(key, measureList);

		}

		//Adding tables for Deep diving here
		makeDDFormForCurr(mainDDCurrJco3Tbl, ddCurrTbl);

		// makeDDFormForCurr above fetches error messages through getErrorLog from ddCurrErrTbl
		// directly, so it does not rely on this call having run. Both replace each chain's entry
		// in their static target.
		makeDDForm(mainDDCurrErrJco3Tbl, ddCurrErrTbl);

		//2. Print all table as logs for debugging purpose,
		printOut("DEEP DEBUG : ddCurrTbl :::: " + ddCurrTbl);

		printOut("Final current completed DD Table :" + mainDDCurrJco3Tbl);

		printOut("Final current error DD table :" + mainDDCurrErrJco3Tbl);

		//Checking Or Housekeeping Tables
		//Taking the Enumeration

		Enumeration houseKeepEnum = houseKeepingTbl.keys();

		// Both branches subtract one; the split only keeps a fresh counter of 10 from being
		// removed. A chain set to 10 in run k ends that run at 9 and is removed in run k+9, unless
		// a new log id of that chain is looked up in RSPCLOGCHAIN and resets it to 10. Removal
		// drops it from chainIdBasedLogIdVals, so it no longer reaches the chain loop.
		while (houseKeepEnum.hasMoreElements())

		{

			String key = (String) houseKeepEnum.nextElement();

			int count = ((Integer) houseKeepingTbl.get(key)).intValue();

			if (count < 10)

			{

				count--;

				if (count == 0)

				{

					printOut("DEBUG : Marking chainID " + key + " has Ended and removed from all tables.......");

					houseKeepingTbl.remove(key);

					chainIdBasedLogIdVals.remove(key);

				}

				else

					houseKeepingTbl.put(key, new Integer(count));

			}

			else

			{

				count--;

				houseKeepingTbl.put(key, new Integer(count));

			}

		}

		//logIdHouseKeepingTbl

		Enumeration logIdHouseKeepEnum = logIdHouseKeepingTbl.keys();

		// Same countdown for log ids; at zero the id also leaves logIdMaintananceTbl and
		// logIdBasedChainId, so its rows stop counting toward totals and elapsed time.
		while (logIdHouseKeepEnum.hasMoreElements())

		{

			String key = (String) logIdHouseKeepEnum.nextElement();

			int count = ((Integer) logIdHouseKeepingTbl.get(key)).intValue();

			if (count < 10)

			{

				count--;

				if (count == 0)

				{

					printOut("DEBUG : Marking logId " + key + " has Ended and removed from all tables.......");

					logIdHouseKeepingTbl.remove(key);

					//Removing relevant tables now
					logIdMaintananceTbl.remove(key);

					logIdBasedChainId.remove(key);

					//Removing the values in the list
					logIdForQueryingChainList.remove(key);

				}

				else

					logIdHouseKeepingTbl.put(key, new Integer(count));

			}

			else

			{

				count--;

				logIdHouseKeepingTbl.put(key, new Integer(count));

			}

		}
	}

	/**
	 * Searches the error rows stored for chainId by FindCurrentErrorProc, nested as a list of
	 * per-log-id row lists, for a row that has logId among its fields, and returns that row's last
	 * field, the message createDDForERR appended. With several matches the last one wins; with no
	 * chain entry or no match the result is "-".
	 */
	protected String getErrorLog(String chainId, String logId)

	{

		String errorMsg = "-";

		ArrayList errorChainList = (ArrayList) ddCurrErrTbl.get(chainId);

		if (errorChainList != null)

		{

			for (int i = 0; i < errorChainList.size(); i++)

			{

				ArrayList errorLogList = (ArrayList) errorChainList.get(i);

				for (int j = 0; j < errorLogList.size(); j++)

				{

					ArrayList errorList = (ArrayList) errorLogList.get(j);

					if (errorList != null && errorList.contains(logId))

					{

						String msg = (String) errorList.get(errorList.size() - 1);

						errorMsg = msg;

					}

				}

			}

		}

		return errorMsg;

	}

	/**
	 * Sums finish minus start over every DTP row of the chain's current log ids, using the columns
	 * at hashKeyPos and hashValPos, and returns the absolute value. The Current branch walks
	 * chainIdTblCurr's list directly; the other branch walks the chain's log ids via the #-joined
	 * string from findCurrentLogID. Rows of 100 to 350 and 20 to 50 give 250 + 30 = 280; a sum of
	 * -40 is returned as 40. Non-numeric text makes Double.parseDouble throw.
	 */
	protected double findDtpStats(String key, int hashKeyPos, int hashValPos, String condition)

	{

		String curKey = null;

		ArrayList dtpList = null;

		ArrayList dtpVals;

		ArrayList valsList;

		String startDtp;

		String endDtp;

		double startDtpNum, endDtpNum;

		double currCurrRecords = 0;

		dtpList = (ArrayList) chainIdTblCurr.get(key);

		if (dtpList == null)

			return currCurrRecords;

		//Finding Values realted to key
		if (condition.equalsIgnoreCase("Current"))

		{

			for (int l = 0; l < dtpList.size(); l++)

			{

				curKey = (String) dtpList.get(l);

				//Check whether exist in DTP hashMapList
				if (dtpTbl.containsKey(curKey))

				{

					valsList = (ArrayList) dtpTbl.get(curKey);

					//Adding Values for One key
					if (valsList != null)

						for (int j = 0; j < valsList.size(); j++)

						{

							//Individual,Arraylist values which contains finalDtpValues
							dtpVals = (ArrayList) valsList.get(j);

							//Find startDtp and endDtp from this ArrayList
							startDtp = (String) dtpVals.get(hashKeyPos);

							endDtp = (String) dtpVals.get(hashValPos);

							//Converting String to double
							startDtpNum = Double.parseDouble(startDtp);

							endDtpNum = Double.parseDouble(endDtp);

							currCurrRecords += endDtpNum - startDtpNum;

						}

				}

			}

		}

		else

		{

			String logIdList = findCurrentLogID(key);

			if (logIdList != null)

			{

				StringTokenizer st = new StringTokenizer(logIdList, "#");

				while (st.hasMoreTokens())

				{

					curKey = st.nextToken();

					//Check whether exist in DTP hashMapList
					if (dtpTbl.containsKey(curKey))

					{

						valsList = (ArrayList) dtpTbl.get(curKey);

						//Adding Values for One key
						if (valsList != null)

							for (int j = 0; j < valsList.size(); j++)

							{

								//Individual,Arraylist values which contains finalDtpValues
								dtpVals = (ArrayList) valsList.get(j);

								//Find startDtp and endDtp from this ArrayList
								startDtp = (String) dtpVals.get(hashKeyPos);

								endDtp = (String) dtpVals.get(hashValPos);

								//Converting String to double
								startDtpNum = Double.parseDouble(startDtp);

								endDtpNum = Double.parseDouble(endDtp);

								currCurrRecords += endDtpNum - startDtpNum;

							}

					}

				}

			}

		}

		if (currCurrRecords < 0)

			currCurrRecords = currCurrRecords * -1;

		return currCurrRecords;

	}

	//DTP Stats
	protected void findDTPStats()

	{

		// Reads RSDDSTATDTP rows for the log ids in query and files them in dtpTbl under each
		// current log id. A log id found in query, by substring test, loses its old dtpTbl rows
		// first, then gets the matching result rows or, on an empty result, one all-zero row; a
		// current log id outside query is not cleared.
		ArrayList stringToStringList = new ArrayList();

		//Finding Detail Level Values...
		if (query.trim().length() > 0)

		{

			String query2;

			ArrayList logIDPattern2 = new ArrayList();

			// Trace for query 'a','b','c': the clause LOG_ID IN ('a','b','c') is split at commas
			// into LOG_ID IN ('a', then 'b', then 'c'), with the comma put back on every piece
			// except the one holding the closing quote and parenthesis; getTblData receives the
			// clause as these pieces.
			query2 = "LOG_ID IN (" + query + ")";

			logIDPattern2.add(query2);

			String firstQuery2 = (String) logIDPattern2.get(0);

			StringTokenizer st = new StringTokenizer(firstQuery2, ",");

			StringTokenizer firstQueryTok = new StringTokenizer(query, ",");

			//Tokenizing the tokens ......
			while (st.hasMoreElements())

			{

				StringBuffer tempBuff = new StringBuffer();

				String firstToken = (String) st.nextElement();

				int dollarSymbolPosx1 = firstToken.indexOf("')");

				tempBuff.append(firstToken);

				if (firstQueryTok.hasMoreElements() && dollarSymbolPosx1 <= -1)

					tempBuff.append(",");

				//Creating New Pattern Table here
				stringToStringList.add(tempBuff.toString());

			}

		}

		ArrayList logIDPattern3 = stringToStringList;

		//new table to get values ...........
		ArrayList fieldsQResult2 = new ArrayList();

		try

		{

			fieldsQResult2 = getTblData("RSDDSTATDTP", fieldsForDtp, logIDPattern3);

		}

		catch (Exception e)
		{

			// On failure fieldsQResult2 stays the empty list, so every log id found in query gets
			// a zero row below.
			logToErrorFile(
			"ERROR", entity + "  " + thisServer,
			"Exception while getting Data from DTP Table " + thisServer + " : " + e.toString());

			printOut(
			"ERROR" + entity + "  " + thisServer + "Exception while getting Data from DTP Table "
					+ thisServer + " : " + e.toString());

		}

		Enumeration logIdEnum = logIdCurrTbl.keys();

		while (logIdEnum.hasMoreElements())

		{

			String logHashKey = (String) logIdEnum.nextElement();

			if (query.indexOf(logHashKey) > -1)
				dtpTbl.remove(logHashKey);

			//No DTP data for a queried log id: record zero values
			if ((fieldsQResult2 == null || fieldsQResult2.size() == 0 || fieldsQResult2.isEmpty())
					&& query.indexOf(logHashKey) > -1)

			{

				ArrayList localList = new ArrayList();

				localList.add(logHashKey);

				localList.add("0");

				localList.add("0");

				localList.add("0");

				localList.add("0");

				addValue(dtpTbl, logHashKey, localList);

			}

			else

			{

				for (int i = 0; i < fieldsQResult2.size(); i++)

				{

					ArrayList currArrayList = (ArrayList) fieldsQResult2.get(i);

					if (currArrayList == null || currArrayList.size() == 0 || currArrayList.isEmpty())

					{

						currArrayList.add(logHashKey);

						currArrayList.add("0");

						currArrayList.add("0");

						currArrayList.add("0");

						currArrayList.add("0");

						addValue(dtpTbl, logHashKey, currArrayList);

					}

					//Adding values ....
					else

					{

						// contains compares whole fields, so a row is filed only under the log id
						// it names.
						if (currArrayList.contains(logHashKey))

							addValue(dtpTbl, logHashKey, currArrayList);

					}

				}

			}

		}

		printOut("DTP LOG ID TABLE IS ~~~~~~~~~ " + dtpTbl);

	}

	public void computeMeasures(Hashtable measures)

	{

		debugComputeMeasures(measures, true);

	}

	//Total number of processes
	public double findTotalProc(String key)

	{

		//Getting All the Maints of LOgID for this chainID
		double totalProcessRef = 0;

		ArrayList logIdList = null;

		// Adds up the number of stored rows in logIdMaintananceTbl for each of the chain's current
		// log ids; those lists also hold rows from earlier runs for the same id. Log ids A with 3
		// rows and B with 2 give 5. The first log id without an entry ends the sum with what was
		// counted so far.
		logIdList = (ArrayList) chainIdTblCurr.get(key);

		for (int j = 0; logIdList != null && j < logIdList.size(); j++)

		{

			String currKey = (String) logIdList.get(j);

			ArrayList totProcArrList = (ArrayList) logIdMaintananceTbl.get(currKey);

			if (totProcArrList == null)

				return totalProcessRef;

			totalProcessRef += totProcArrList.size();

		}

		return totalProcessRef;

	}

	//FOR TEST PURPOSE

	public static void main(String[] args)

	{

		BWProcChainJco2Test proctest = new BWProcChainJco2Test(args);

		Hashtable measures = new Hashtable();

		//			Getting Measures

		proctest.debugComputeMeasures(measures, false);

	}

	/**
	 * Formats the millis in the JVM default zone as yyyyMMddHHmmss and appends .0000000, giving
	 * the 22-character form used as the ENDTIMESTAMP bound. Returns null if formatting throws.
	 */
	public String convertToSAPUTCTimestamp(long val)

	{

		String returnValue = null;

		try

		{

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			returnValue = sdf.format(new Date(val));

			returnValue = returnValue + ".0000000";

		} catch (Exception e)

		{

			printOut("------------------Got Exeception in Date Parsing------------------------");

			e.printStackTrace();

		}

		return returnValue;

	}

	//findingChainAndPostProcess
	public void findingChainAndPostProcess()

	{

		// Collects this run's log ids that have no chain mapping yet, looks their chain ids up in
		// RSPCLOGCHAIN, records the log-to-chain map in logIdBasedChainId and the chain-to-logs
		// lists in chainIdTblCurr, refreshes each chain's countdown, then calls
		// populateChainIdAndValues. The quoted id list becomes the query field that findDTPStats
		// reuses.
		StringBuffer sbf = new StringBuffer();

		//Pattern for getting chain Id based on log id
		String chainQueries2;

		int commaSymbolCount = 0;

		boolean firstTime = true;

		ArrayList chainIdQResult = new ArrayList();

		ArrayList logIdLoopList = new ArrayList();

		//Building up the list for find CHain query the values from Last ProcessChainEnumerator here .....
		Enumeration colEnum = logIdCurrTbl.keys();

		String logKey = null;

		while (colEnum.hasMoreElements())

		{

			logKey = (String) colEnum.nextElement();

			if (!logIdBasedChainId.containsKey(logKey))

			{

				// Element 0 of logIdForQueryingChainList is one shared list of every log id
				// already sent to the chain lookup; an id in it is not sent again even when it
				// still has no chain mapping. The outer list gets another reference to that same
				// list for each id handled here.
				if (!logIdForQueryingChainList.isEmpty())

				{

					logIdLoopList = (ArrayList) logIdForQueryingChainList.get(0);

					//need to fetch logID
					if (!logIdLoopList.contains(logKey))

					{

						// commaSymbolCount starts at 0 on each call, so the first id added in this
						// call gets no leading comma.
						if (commaSymbolCount != 0)

							sbf.append(",");

						sbf.append("'" + logKey + "'");

						commaSymbolCount = 1;

						logIdLoopList.add(logKey);

					}

					logIdForQueryingChainList.add(logIdLoopList);

					continue;

				}

				// Reached only while logIdForQueryingChainList is empty, so no comma is needed;
				// after the add below it is no longer empty and every later id takes the branch
				// above.
				if (firstTime)

				{

					firstTime = false;

					commaSymbolCount = 1;

				}

				sbf.append("'" + logKey + "'");

				//adding to table
				logIdLoopList.add(logKey);

				logIdForQueryingChainList.add(logIdLoopList);

			}

		}

		chainQueries2 = null;

		if (sbf.length() > 0)

		{

			//CHain_ID,LOG_ID
			query = sbf.toString();

			query = query.trim();

			if (query.trim().length() > 0)

			{

				printOut("Chain Query :" + query);

				StringTokenizer st = new StringTokenizer(query, ",");

				ArrayList stringToStringList = new ArrayList();

				//Need to handle where pattern here
				//LOG_ID = '0DBKHTWKZXTV5DL6LX8SI1YG5'
				//IN (.........)

				if (st.countTokens() > 1)

				{

					// Several ids go in as an IN clause split into one piece per id, as in
					// findDTPStats; a single id becomes LOG_ID = 'x'.
					chainQueries2 = "LOG_ID IN (" + query + ")";

					//newFormatting Here
					stringToStringList.add(chainQueries2);

					String firstQuery2 = (String) stringToStringList.get(0);

					StringTokenizer st2 = new StringTokenizer(firstQuery2, ",");

					StringTokenizer firstQueryTok = new StringTokenizer(query, ",");

					stringToStringList = new ArrayList();

					//Tokenizing the tokens ......
					while (st2.hasMoreElements())

					{

						StringBuffer tempBuff = new StringBuffer();

						String firstToken = (String) st2.nextElement();

						int dollarSymbolPosx1 = firstToken.indexOf("')");

						tempBuff.append(firstToken);

						if (firstQueryTok.hasMoreElements() && dollarSymbolPosx1 <= -1)

							tempBuff.append(",");

						//Creating New Pattern Table here
						stringToStringList.add(tempBuff.toString());

					}

				}

				else

					stringToStringList.add("LOG_ID = " + query);

				// If the lookup throws, the error is logged and chainIdQResult stays the empty
				// list, so no mapping changes in this run.
				try

				{

					//Checking for getting chain id...
					chainIdQResult = getTblData("RSPCLOGCHAIN", "CHAIN_ID,LOG_ID", stringToStringList);

				}

				catch (Exception e)

				{

					logToErrorFile(
					"ERROR", entity + "  " + thisServer,
					"Exception while getting chain Id from RSPCLOGCHAIN Table " + thisServer + " : "
							+ e.toString());

				}

				//Doing Main Logic here ...
				printOut("Chain id list Got :" + chainIdQResult);

				for (int i = 0; i < chainIdQResult.size(); i++)

				{

					// Each result row holds CHAIN_ID then LOG_ID. A blank chain id is mapped to
					// UNKNOWN, so those log ids still form a chain entry and get measured.
					ArrayList chainIdLoopList = (ArrayList) chainIdQResult.get(i);

					String key = (String) chainIdLoopList.get(0);

					String value = (String) chainIdLoopList.get(1);

					if (key == null || key.length() < 1)

					{

						logToErrorFile(
						"INFO", entity + "  " + thisServer,
						"Chain id null for this log Id :" + value + "So marking this chain name is UNKNOWN "
								+ thisServer);

						key = "UNKNOWN";

					}

					// The cleaned log id becomes the key in logIdBasedChainId and the value in
					// chainIdTblCurr.
					value = replaceSymbol(value);

					logIdBasedChainId.put(value, key);

					addValue(chainIdTblCurr, key, value);

					// Seeing the chain in a lookup resets its countdown to 10.
					houseKeepingTbl.put(key, new Integer(10));

				}

			}

			else

				printOut("Query is Empty........continue with post process........");

			printOut("logIdBasedChainId ====>>" + logIdBasedChainId);

		} else

			printOut("No new Log_id Found........continue with post process..");

		populateChainIdAndValues();

	}

	//2.Populate Chain and Values
	public void populateChainIdAndValues()

	{

		//Populate Chain Id based on LogId Values along with log Id
		Enumeration logIdEnum = logIdCurrTbl.keys();

		// Adds every current log id that has a known chain, including mappings made in earlier
		// runs, to chainIdTblCurr without duplicates; ids with no mapping drop out because
		// addValueMatch ignores a null key.
		while (logIdEnum.hasMoreElements())

		{

			String key2 = (String) logIdEnum.nextElement();

			//Checking whether the key2 is present in chain Table
			if (logIdCurrTbl.containsKey(key2))

			{

				String valueRef = (String) logIdBasedChainId.get(key2);

				addValueMatch(chainIdTblCurr, valueRef, key2);

			}

		}

		// Each chain seen this run gets a fresh entry in chainIdBasedLogIdVals with one element
		// per log id, holding all of that id's rows from logIdMaintananceTbl; chains not seen this
		// run keep their older entry.
		Enumeration enum2 = chainIdTblCurr.keys();

		while (enum2.hasMoreElements())

		{

			ArrayList finalMainList = new ArrayList();

			String key1 = (String) enum2.nextElement();

			ArrayList logIDList = (ArrayList) chainIdTblCurr.get(key1);

			for (int i = 0; i < logIDList.size(); i++)

			{

				String logIds = (String) logIDList.get(i);

				ArrayList processList = (ArrayList) logIdMaintananceTbl.get(logIds);

				finalMainList.add(processList);

			}

			//Putting the final list into chain id based log id value table
			chainIdBasedLogIdVals.put(key1, finalMainList);

		}

		printOut("Final Chain and Its process Lists ====>>>" + chainIdBasedLogIdVals);

	}

	//	3. Findining chain Status
	public double findChainStatus(ArrayList logOnlyfMainLogListList)

	{

		// Collects the state code at index 2 of every row of every log id in the chain, then
		// returns 11 when any is R and otherwise the highest statusTbl rank. States P, G and A
		// rank 1, 6 and 4, giving 6.0; an empty list gives 0.0.
		ArrayList currList = new ArrayList();

		ArrayList statusList = new ArrayList();

		double currStatusRef = 0.0;

		for (int l = 0; l < logOnlyfMainLogListList.size(); l++)

		{

			currList = (ArrayList) logOnlyfMainLogListList.get(l);

			for (int k = 0; k < currList.size(); k++)

			{

				ArrayList currList2 = (ArrayList) currList.get(k);

				String statusRef = (String) currList2.get(2);

				statusList.add(statusRef);

			}

		}

		printOut("statusList :" + statusList);

		//Finding out the Chain status here
		//If status contains R then status will be R
		if (statusList.contains("R"))

			currStatusRef = ((Double) statusTbl.get("R")).doubleValue();

		else

			//Otherwise take the highest status value
			for (int l = 0; l < statusList.size(); l++)

			{

				double tempRef = ((Double) statusTbl.get((String) statusList.get(l))).doubleValue();

				if (currStatusRef < tempRef)

					currStatusRef = tempRef;

			}

		return currStatusRef;

	}

	//Number of executions
	public double findNumberOfExec(String key)

	{

		// Counts the chain's log ids seen this run, so each log id counts once however many rows
		// it has; 0 when the chain has none.
		double NumOfexeRef = 0.0;

		ArrayList tempList = new ArrayList();

		tempList = (ArrayList) chainIdTblCurr.get(key);

		if (tempList != null)

			NumOfexeRef = tempList.size();

		return NumOfexeRef;

	}

	public double findCurrCompleted(String chainId)

	{

		// Counts this run's rows over the chain's log ids, whatever their state, and appends each
		// log id's rows to ddCurrTbl in reverse order, last log id first. Log ids A with 2 rows
		// and B with 1 give 3, with B's list added before A's. A result of 0 makes the chain loop
		// skip the chain.
		double currentCompletedRef = 0.0;

		ArrayList logIdsList = (ArrayList) chainIdTblCurr.get(chainId);

		String curLogId = null;

		if (logIdsList == null)

			return currentCompletedRef;

		//reversing
		ArrayList reversedList = reverse(logIdsList);

		for (int i = 0; i < reversedList.size(); i++)

		{

			curLogId = (String) reversedList.get(i);

			ArrayList tempList1 = (ArrayList) logIdCurrTbl.get(curLogId);

			if (tempList1 != null)

			{

				//Reversing the new list as well...
				ArrayList reversedList2 = reverse(tempList1);

				addValue(ddCurrTbl, chainId, reversedList2);

				tempList1 = reversedList2;

				currentCompletedRef += tempList1.size();

			}

		}

		return currentCompletedRef;

	}

	public int findTotalErrProc(String chainId)

	{

		// Counts error rows from currErrChainTbl over the chain's log ids, reached through the
		// #-joined string from findCurrentLogID; 0 when the chain has no log ids this run.
		int totalErrRef = 0;

		String currLogId = "";

		ArrayList errList = null;

		currLogId = findCurrentLogID(chainId);

		if (currLogId != null)

		{

			StringTokenizer st = new StringTokenizer(currLogId, "#");

			while (st.hasMoreTokens())

			{

				String temp = st.nextToken();

				errList = (ArrayList) currErrChainTbl.get(temp);

				if (errList != null)

					totalErrRef += errList.size();

			}

			return totalErrRef;

		} else

			return 0;

	}

	public void freeTest()

	{

		// Swaps in empty deep-dive tables, including the two static ones shared by all instances;
		// debugComputeMeasures does not reset ddCurrTbl, so this is the only shown place that
		// empties it.
		mainDDCurrJco3Tbl = new Hashtable();

		ddCurrTbl = new Hashtable();

		mainDDCurrErrJco3Tbl = new Hashtable();

	}

	public int FindCurrentErrorProc(String chainId)

	{

		// Counts the chain's error rows and stores the list of its per-log-id error row lists in
		// ddCurrErrTbl for getErrorLog and makeDDForm. With no error rows in the whole run, the
		// chain gets an empty list and 0.
		int currErrProc = 0;

		ArrayList errList = null;

		if (currErrChainTbl == null || currErrChainTbl.isEmpty())

		{

			ddCurrErrTbl.put(chainId, new ArrayList());

			return currErrProc;

		}

		ArrayList logIdsList = (ArrayList) chainIdTblCurr.get(chainId);

		if (logIdsList == null)

			return currErrProc;

		//ddCurrErrTbl
		ArrayList errorList = new ArrayList();

		String logId = null;

		for (int i = 0; i < logIdsList.size(); i++)

		{

			logId = (String) logIdsList.get(i);

			if (currErrChainTbl.containsKey(logId))

			{

				errList = (ArrayList) currErrChainTbl.get(logId);

				if (errList != null)

				{

					//Error details are fetched only once per run
					if (firstVer)

					{

						createDDForERR();

						firstVer = false;

					}

					// The size is the same before and after createDDForERR rebuilds the lists, and
					// the list added next is read from the table again, so it holds the rows with
					// their messages appended.
					currErrProc += errList.size();

					//Adding Records to TABLE FOR Deep diving...
					errorList.add(currErrChainTbl.get(logId));

				}

			}

		}

		ddCurrErrTbl.put(chainId, errorList);

		return currErrProc;

	}

	/**
	 * Calls RSPC_API_CHAIN_GET_ERRORS for each error log id, looks up the T100 text of the message
	 * class and number, and appends one resolved message to every error row in currErrChainTbl.
	 */
	public void createDDForERR()

	{

		//Category level tracking here
		Hashtable categoryByChain = new Hashtable();

		//Getting Error Details Here
		Hashtable errorTbl = new Hashtable();

		//Making The Function Connection here
		JCoFunction function = getFunction("RSPC_API_CHAIN_GET_ERRORS");

		Enumeration currErrTblEnum = currErrChainTbl.keys();

		// This is a copy of logIdBasedChainId, so the removal below leaves the chain mapping intact.
		Hashtable logIdBasedChain = new Hashtable(logIdBasedChainId);

		// The loop covers every error log id of the run, not only the chain being measured, which
		// is why one call per cycle is enough.
		while (currErrTblEnum.hasMoreElements())

		{

			String logId = (String) currErrTblEnum.nextElement();

			String chainId = (String) logIdBasedChainId.get(logId);

			sysEndTime = System.currentTimeMillis();

			// Stops fetching details once elapsed time plus 106000 ms would pass measurePeriod;
			// with measurePeriod 300000 and 200000 ms elapsed, 306000 > 300000 ends the loop. Log
			// ids not reached get no category and so the message "-".
			if (sysEndTime - sysStartTime + 106000 > measurePeriod)

			{

				logToErrorFile(
				"warning", entity,
				"process chain delay due to time execution," + "So we skipped remaining process chain");

				printOut(
				"WARN :process chain delay due to time execution,"
						+ "So we skipped remaining process chain." + "Skipping List: " + logIdBasedChainId
						+ " Total List :" + logIdBasedChain);

				break;

			}

			if (logIdBasedChain != null && logIdBasedChain.size() > 0)

				logIdBasedChain.remove(logId);

			// The same function object serves every log id; its import values are overwritten each
			// time.
			function.getImportParameterList().setValue("I_CHAIN", chainId);

			function.getImportParameterList().setValue("I_LOGID", logId);

			try

			{

				executeFunction(function, false);

			} catch (Exception e)

			{

				printOut("Error : Exception while executing RSPC_API_CHAIN_GET_ERRORS : " + e.toString());

				logToErrorFile(
				"ERROR", entity, "Exception while executing RSPC_API_CHAIN_GET_ERRORS : " + e.toString());

			}

			JCoTable table = null;

			try

			{

				table = function.getTableParameterList().getTable("E_T_LOG_DETAILS");

			} catch (Exception e)

			{

				printOut("Exception while trying to get E_T_LOG_DETAILS table. : " + e.toString());

				logToErrorFile(
				"ERROR", entity, "Exception while executing E_T_LOG_DETAILS : " + e.toString());

			}

			//Creating variables for table
			Object LOG_ID = null;

			Object CHAIN_ID = null;

			Object MSGID = null;

			Object MSGNO = null;

			Object MSGTY = null;

			Object MSGV1 = null;

			Object MSGV2 = null;

			Object MSGV3 = null;

			Object MSGV4 = null;

			// A missing output table ends the loop for all remaining log ids, not just this one.
			if (table == null)

				break;

			printOut("Number of records in E_T_LOG_DETAILS table : " + table.getNumRows());

			//Need to do Category level tracking here
			for (int i = 0; table != null && i < table.getNumRows(); i++)

			{

				ArrayList neededFields = new ArrayList();

				table.setRow(i);

				LOG_ID = table.getString("LOG_ID").trim();

				CHAIN_ID = table.getString("CHAIN_ID").trim();

				// Only rows for this exact log id and chain id are used, compared without case;
				// blank message fields below become "-".
				if (!((String) LOG_ID).equalsIgnoreCase(logId) || !((String) CHAIN_ID).equalsIgnoreCase(chainId))
					continue;

				MSGID = table.getString("MSGID").trim();

				if (MSGID == null || ((String) MSGID).length() == 0)

					MSGID = "-";

				MSGNO = table.getString("MSGNO").trim();

				if (MSGNO == null || ((String) MSGNO).length() == 0)

					MSGNO = "-";

				MSGTY = table.getString("MSGTY").trim();

				if (MSGTY == null || ((String) MSGTY).length() == 0)

					MSGTY = "-";

				MSGV1 = table.getString("MSGV1").trim();

				if (MSGV1 == null || ((String) MSGV1).length() == 0)

					MSGV1 = "-";

				MSGV2 = table.getString("MSGV2").trim();

				if (MSGV2 == null || ((String) MSGV2).length() == 0)

					MSGV2 = "-";

				MSGV3 = table.getString("MSGV3").trim();

				if (MSGV3 == null || ((String) MSGV3).length() == 0)

					MSGV3 = "-";

				MSGV4 = table.getString("MSGV4").trim();

				if (MSGV4 == null || ((String) MSGV4).length() == 0)

					MSGV4 = "-";

				// Messages are keyed by class and number.
				String msgKey = (String) MSGID + "|" + (String) MSGNO;

				neededFields.add(msgKey);

				neededFields.add(MSGV1);

				neededFields.add(MSGV2);

				neededFields.add(MSGV3);

				neededFields.add(MSGV4);

				// Each matching row overwrites the log id's entry, so the last row's key and
				// variables are the ones used for substitution.
				errorTbl.put(logId, neededFields);

				// T100 is read once per message class and number. logMsgTbl is kept across runs.
				if (!logMsgTbl.containsKey(msgKey))

				{

					// Classes containing RSPC skip both the text lookup and the category
					// assignment below, so such a row never decides the log id's message.
					if (((String) MSGID).indexOf("RSPC") > -1)

						continue;

					//Adding data to category table here
					categoryByChain.put(logId, msgKey);

					//Find out the exact error message text from T100
					String T100Where = "SPRSL = 'EN' AND " + "ARBGB = '" + (String) MSGID + "' AND MSGNR = '"
							+ (String) MSGNO + "'";

					ArrayList originalMsgQList = new ArrayList();

					originalMsgQList.add(T100Where);

					ArrayList originalMsgList = getTblData("T100", "TEXT", originalMsgQList);

					printOut("originalMsgList :" + originalMsgList);

					// A class and number without a T100 row get "-" as their text.
					ArrayList originalMsgListSingle = originalMsgList.isEmpty() ? null
							: (ArrayList) originalMsgList.get(0);

					String t100TEXT = originalMsgListSingle == null ? null : (String) originalMsgListSingle.get(0);

					if (t100TEXT == null || t100TEXT.length() == 0)

						t100TEXT = "-";

					logMsgTbl.put(msgKey, t100TEXT);

					printOut("logMsgTbl:" + logMsgTbl);

				}

				// Setting the category here also covers keys already cached in logMsgTbl from this
				// or an earlier run.
				categoryByChain.put(logId, msgKey);

			}

		}

		//Putting the CAtegory Name based on LogId and CHain ID
		ArrayList tempList = null;

		Object categoryRef = null;

		// Second pass: every row of every error log id gets one more field, the resolved text or
		// "-", and the log id's entry is replaced by a new list holding the same row objects.
		Enumeration currErrTblEnum2 = currErrChainTbl.keys();

		while (currErrTblEnum2.hasMoreElements())

		{

			String logId = (String) currErrTblEnum2.nextElement();

			tempList = (ArrayList) currErrChainTbl.get(logId);

			ArrayList tempList2 = new ArrayList();

			categoryRef = null;

			for (int i = 0; i < tempList.size(); i++)

			{

				ArrayList tempList3 = (ArrayList) tempList.get(i);

				categoryRef = (String) categoryByChain.get(logId);

				String originalMsg = "-";

				if (categoryRef != null && logMsgTbl.containsKey((String) categoryRef))

				{

					originalMsg = (String) logMsgTbl.get((String) categoryRef);

					// Substitution happens only when the stored variables belong to the same
					// message key as the category; otherwise the text is used as read from T100.
					ArrayList tempNeededFields = (ArrayList) errorTbl.get(logId);

					//Getting the value in errorTable here
					if (tempNeededFields != null && tempNeededFields.contains(categoryRef))

					{

						String msgv1 = (String) tempNeededFields.get(1);

						if (msgv1 == null || msgv1.length() == 0)

							msgv1 = "-";

						String msgv2 = (String) tempNeededFields.get(2);

						if (msgv2 == null || msgv2.length() == 0)

							msgv2 = "-";

						String msgv3 = (String) tempNeededFields.get(3);

						if (msgv3 == null || msgv3.length() == 0)

							msgv3 = "-";

						String msgv4 = (String) tempNeededFields.get(4);

						if (msgv4 == null || msgv4.length() == 0)

							msgv4 = "-";

						//Replacing the first message placeholder with its variable
						if (originalMsg.indexOf("&") > -1)

						{

							// Only one placeholder is filled: &1 first, else &2, &3 or &4, else
							// the first bare & with MSGV1. With MSGV1 R7, the text Load &1 of &2
							// becomes Load R7 of &2, and Load & done becomes Load R7 done.
							int indexValue = originalMsg.indexOf("&");

							int indexValueX = originalMsg.indexOf("&1");

							int indexValueX2 = originalMsg.indexOf("&2");

							int indexValueX3 = originalMsg.indexOf("&3");

							int indexValueX4 = originalMsg.indexOf("&4");

							if (indexValueX > -1)

								originalMsg = originalMsg.substring(0, indexValueX) + msgv1
										+ originalMsg.substring(indexValueX + 2, originalMsg.length());

							else if (indexValueX2 > -1)

								originalMsg = originalMsg.substring(0, indexValueX2) + msgv2
										+ originalMsg.substring(indexValueX2 + 2, originalMsg.length());

							else if (indexValueX3 > -1)

								originalMsg = originalMsg.substring(0, indexValueX3) + msgv3
										+ originalMsg.substring(indexValueX3 + 2, originalMsg.length());

							else if (indexValueX4 > -1)

								originalMsg = originalMsg.substring(0, indexValueX4) + msgv4
										+ originalMsg.substring(indexValueX4 + 2, originalMsg.length());

							else

								originalMsg = originalMsg.substring(0, indexValue) + msgv1
										+ originalMsg.substring(indexValue + 1, originalMsg.length());

						}

					}

				} else

					originalMsg = "-";

				tempList3.add(originalMsg);

				tempList2.add(tempList3);

			}

			currErrChainTbl.put(logId, tempList2);

		}

		printOut("Final Error Chain is :" + currErrChainTbl);

	}

	public String findCurrentLogID(String chainId)

	{

		// Returns null for a chain with no list or an empty one, the id itself for one log id, and
		// all ids joined with # for several, e.g. [A, B, C] gives A#B#C; callers split it again
		// with StringTokenizer.
		String logId = null;

		ArrayList logIdList = (ArrayList) chainIdTblCurr.get(chainId);

		if (logIdList != null && logIdList.size() == 1)

			logId = (String) logIdList.get(logIdList.size() - 1);

		else if (logIdList != null && logIdList.size() > 1)

		{

			StringBuffer sbf = new StringBuffer();

			for (int w = 0; w < logIdList.size(); w++)

			{

				logId = (String) logIdList.get(w);

				sbf.append(logId);

				if ((logIdList.size() - 1) == w)

					logId = sbf.toString();

				else

					sbf.append("#");

			}

		}

		return logId;

	}

	//Finding the difference in dates
	public double findDiffInDates(String changedSTartTimeStamp, String changedEndTimeStamp)

	{

		// Returns end minus start in seconds when both strings exceed 20 characters; parse reads
		// the leading yyyyMMddHHmmss in the default zone and stops at the dot. Times ending 120000
		// and 120130 give 90.0. Shorter strings or a parse error give 0.0.
		double totalTimeDiff = 0.0;

		//If Timestamp available then only doing the sum here
		try

		{

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			if (changedSTartTimeStamp.length() > 20 && changedEndTimeStamp.length() > 20)

			{

				Date startDate = sdf.parse(changedSTartTimeStamp);

				Date endDate = sdf.parse(changedEndTimeStamp);

				long startDateinMills = startDate.getTime();

				long endDateinMills = endDate.getTime();

				totalTimeDiff = (endDateinMills - startDateinMills) / 1000.0;

			}

		}

		catch (Exception e)

		{

			e.printStackTrace();

		}

		return totalTimeDiff;

	}

	public String replaceSymbol(String name)

	{

		// Handles the first asterisk, then a quote twice: a mark at position 0 is dropped and the
		// text after it kept, a mark further on cuts the text there. *X1 gives X1, ab*cd gives ab,
		// and 'L1' loses its leading quote on the first pass and its trailing one on the second,
		// giving L1. The result is trimmed.
		if (name.indexOf("*") > -1)

		{

			int indexVal = name.indexOf("*");

			if (indexVal == 0)

				name = name.substring(indexVal + 1);

			else

				name = name.substring(0, indexVal);

		}

		if (name.indexOf("'") > -1)

		{

			int indexVal = name.indexOf("'");

			if (indexVal == 0)

				name = name.substring(indexVal + 1);

			else

				name = name.substring(0, indexVal);

		}

		if (name.indexOf("'") > -1)

		{

			int indexVal = name.indexOf("'");

			if (indexVal == 0)

				name = name.substring(indexVal + 1);

			else

				name = name.substring(0, indexVal);

		}

		name = name.trim();

		return name;

	}

	//FindelapsedTime based on chainId
	public double findElapsedTime(ArrayList mainLogListList, String chainId)

	{

		// Sums the elapsed seconds at index 3 over all stored rows of the chain's current log ids,
		// including rows kept in logIdMaintananceTbl from earlier runs for the same id. Rows of
		// 30.0 and 45.5 seconds give 75.5.
		double elapsedTimeRef = 0.0;

		String logId = findCurrentLogID(chainId);

		if (logId != null)

		{

			StringTokenizer st = new StringTokenizer(logId, "#");

			while (st.hasMoreTokens())

			{

				logId = st.nextToken();

				//Fetch the values from the logIdMaintanaceTbl
				ArrayList currLogTblList = (ArrayList) logIdMaintananceTbl.get(logId);

				if (currLogTblList != null)

					for (int j = 0; j < currLogTblList.size(); j++)

					{

						ArrayList currLogTblRef = (ArrayList) currLogTblList.get(j);

						//Adding each elapsed time to main Reference
						elapsedTimeRef += Double.parseDouble((String) currLogTblRef.get(3));

					}

			}

		}

		return elapsedTimeRef;

	}

	public void makeDDForm(Hashtable mainDetailTbl2, Hashtable ddCurrErrTbl2)

	{

		// Turns each chain's error rows into one string per row: field 2 becomes its status label,
		// fields 4 and 5 become local yyyy/MM/dd HH:mm:ss times, a null or empty field becomes
		// "-", and fieldSep goes between fields but not after the last, which is the appended
		// message. Each chain's entry in mainDetailTbl2 is replaced.
		Enumeration enum2 = ddCurrErrTbl2.keys();

		while (enum2.hasMoreElements())

		{

			ArrayList detailList2 = new ArrayList();

			String key = (String) enum2.nextElement();

			//Getting BigList
			ArrayList bigList = (ArrayList) ddCurrErrTbl2.get(key);

			if (bigList != null)

				for (int i = 0; i < bigList.size(); i++)

				{

					ArrayList finalList = (ArrayList) bigList.get(i);

					StringBuffer sbf = null;

					for (int j = 0; j < finalList.size(); j++)

					{

						//Creating a string buffer per list
						sbf = new StringBuffer();

						//getting each list
						ArrayList currArrList = (ArrayList) finalList.get(j);

						if (currArrList != null)

							for (int k = 0; k < currArrList.size(); k++)

							{

								String currDetails = (String) currArrList.get(k);

								if (k == 2)

								{

									double temp = ((Double) statusTbl.get(currDetails)).doubleValue();

									currDetails = (String) statusTblRef.get(new Double(temp));

								}

								if (k == 4 || k == 5)

								{

									//Change the Data Format here .....Remove extra stuff here .....
									String timeStampTemp = (String) currArrList.get(k);

									// A stored value of the form yyyyMMddHHmmss.fraction is cut at
									// the dot and rebuilt as yyyyMMdd_HHmmss for
									// timeStampToMillsecond.
									timeStampTemp = timeStampTemp.substring(0, timeStampTemp.indexOf("."));

									String dataFormat = timeStampTemp.substring(0, 8);

									String timeFormat = timeStampTemp.substring(8, timeStampTemp.length());

									String executionDTime = dataFormat + "_" + timeFormat;

									//Making changes to to convert
									long millDAta = timeStampToMillsecond(executionDTime);

									currDetails = converToLocalTimeStamp(millDAta);

								}

								if (currDetails == null || currDetails.length() < 1)

									currDetails = "-";

								sbf.append(currDetails);

								//Separator only between fields
								if (k != (currArrList.size() - 1))

									sbf.append(fieldSep);

							}

						detailList2.add(sbf.toString());

					}

				}

			mainDetailTbl2.put(key, detailList2);

		}

	}

	public void makeDDFormForCurr(Hashtable mainDetailTbl2, Hashtable ddCurrTbl2)

	{

		// Builds one string per row like makeDDForm, but puts fieldSep after every field and then
		// adds a final message field: for states ranked 8 to 11 (S, X, J, R) the text getErrorLog
		// finds for this chain and log id, otherwise "-". Only null fields become "-" here; empty
		// ones stay empty.
		Enumeration enum2 = ddCurrTbl2.keys();

		while (enum2.hasMoreElements())

		{

			ArrayList detailList2 = new ArrayList();

			String key = (String) enum2.nextElement();

			//Getting BigList
			ArrayList bigList = (ArrayList) ddCurrTbl2.get(key);

			if (bigList != null)

			{

				for (int m = 0; m < bigList.size(); m++)

				{

					ArrayList finalList = (ArrayList) bigList.get(m);

					if (finalList != null)

					{

						for (int p = 0; p < finalList.size(); p++)

						{

							//get each list
							ArrayList currArrList = (ArrayList) finalList.get(p);

							//Creating the Objects
							StringBuffer sbf = new StringBuffer();

							String dataFormat;

							String timeFormat;

							String timeStampTemp;

							String executionDTime;

							String currDetails;

							double errMsgIndex = 0;

							String logIdRef = null;

							for (int k = 0; k < currArrList.size(); k++)

							{

								currDetails = (String) currArrList.get(k);

								// Index 0 is the log id that getErrorLog searches for.
								if (k == 0)

									logIdRef = (String) currArrList.get(k);

								if (k == 2)

								{

									double temp = ((Double) statusTbl.get(currDetails)).doubleValue();

									// The rank decides below whether an error message is looked
									// up.
									errMsgIndex = temp;

									currDetails = (String) statusTblRef.get(new Double(temp));

								}

								if (k == 4 || k == 5)

								{

									//Change the Data Format here .....Remove extra stuff here .....
									timeStampTemp = (String) currArrList.get(k);

									timeStampTemp = timeStampTemp.substring(0, timeStampTemp.indexOf("."));

									dataFormat = timeStampTemp.substring(0, 8);

									timeFormat = timeStampTemp.substring(8, timeStampTemp.length());

									executionDTime = dataFormat + "_" + timeFormat;

									//Making changes to to convert
									long millDAta = timeStampToMillsecond(executionDTime);

									currDetails = converToLocalTimeStamp(millDAta);

								}

								if (currDetails == null)

									currDetails = "-";

								//need to add for every row
								sbf.append(currDetails);

								sbf.append(fieldSep);

							}

							// Adding Error Message....
							String errMsg = "-";

							//Error states get their error log
							if (errMsgIndex == 8 || errMsgIndex == 9 || errMsgIndex == 10
									|| errMsgIndex == 11)

							{

								errMsg = getErrorLog(key, logIdRef);

							}

							sbf.append(errMsg);

							detailList2.add(sbf.toString());

						}

					}

				}

			}

			mainDetailTbl2.put(key, detailList2);

		}

	}

	//For reversing an ArrayList
	public ArrayList reverse(ArrayList list)

	{

		// Returns a new list in reverse order holding the same element objects; the input list is
		// left as it was.
		ArrayList arrList = new ArrayList();

		for (int i = list.size() - 1; i >= 0; i--)

			arrList.add(list.get(i));

		return arrList;

	}

	public String converToTimeStamp(long parsedDate)

	{

		// Formats in the JVM default zone; returns null if formatting throws.
		String dateStamp = null;

		try

		{

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			Date newDate = new Date(parsedDate);

			dateStamp = sdf.format(newDate);

		} catch (Exception e)

		{

			logToErrorFile(
			entity, reportingName, "Got Exception while parsing date or millis :" + parsedDate);
			printOut("Got Exception while parsing date or millis :" + parsedDate);

		}

		return dateStamp;

	}

	//Converting To Local Time
	public String converToLocalTimeStamp(long parsedDate)

	{

		// getCurrentTimeZone gives the default zone's id, so this formats in the same zone as
		// converToTimeStamp; returns null if formatting throws.
		String dateStamp = null;

		try

		{

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			Date newDate = new Date(parsedDate);

			sdf.setTimeZone(TimeZone.getTimeZone(getCurrentTimeZone()));

			dateStamp = sdf.format(newDate);

		} catch (Exception e)

		{

			logToErrorFile(
			entity, reportingName, "Got Exception while parsing date or millis :" + parsedDate);
			printOut("Got Exception while parsing date or millis :" + parsedDate);

		}

		return dateStamp;

	}

	//Getting Current TimeZone

	public String getCurrentTimeZone()

	{

		// Id of the default time zone that a fresh Calendar carries.
		return Calendar.getInstance().getTimeZone().getID();

	}

	//Map addValue List Putting and Removing
	public void addValue(Hashtable hash, String key, ArrayList strList)

	{

		// Appends strList as one element of the list stored under key, creating the list on first
		// use or when the stored value is null; a null key, table or list does nothing. The final
		// put stores a new list and re-stores an existing one.
		Object list = null;

		if (key == null || hash == null || strList == null)

			return;

		if (hash.containsKey(key))

		{

			list = (ArrayList) hash.get(key);

			if (list == null)

				list = new ArrayList();

			((ArrayList) list).add(strList);

		} else

		{

			list = new ArrayList();

			((ArrayList) list).add(strList);

		}

		hash.put(key, list);

	}

	//addValueString List Putting and Removing
	public void addValue(Hashtable hash, String key, String value)

	{

		// String variant of the above; duplicates are kept, so one log id can appear twice in a
		// chain's list.
		Object list = null;

		if (key == null || hash == null || value == null)

			return;

		if (hash.containsKey(key))

		{

			list = (ArrayList) hash.get(key);

			if (list == null)

				list = new ArrayList();

			((ArrayList) list).add(value);

		} else

		{

			list = new ArrayList();

			((ArrayList) list).add(value);

		}

		hash.put(key, list);

	}

	//addValueMatchValue List Putting and Removing
	public void addValueMatch(Hashtable hash, String key, String value)

	{

		// Like the string addValue but skips a value already in the list, so repeated calls for
		// the same log id leave one entry.
		Object list = null;

		if (key == null || hash == null || value == null)

			return;

		if (hash.containsKey(key))

		{

			list = (ArrayList) hash.get(key);

			if (list == null)

				list = new ArrayList();

			if (!((ArrayList) list).contains(value))

				((ArrayList) list).add(value);

		} else

		{

			list = new ArrayList();

			((ArrayList) list).add(value);

		}
		//Putting the list in hash here
		hash.put(key, list);

	}

}
