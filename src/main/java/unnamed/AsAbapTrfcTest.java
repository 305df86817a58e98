/*
 * Counts transactional RFC calls by state in the sent-call table and then the received-call table,
 * over the time window since the previous run, and reports nine measures per call type. Rows in
 * CPICERR and SYSFAIL, and optionally in any unlisted state, become diagnosis lines. So do calls
 * in the configured stuck states that are older than a cutoff in hours. The lines are kept in
 * hashtables keyed by the call-type label. computeMeasures must run the two passes in order: the
 * first fixes the window end in endDate/endTime, the second reuses it, and only then does the
 * start advance. freeTest empties the diagnosis tables, which the companion DD class reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Monitors the states of sent (ARFCSSTATE) and received (ARFCRSTATE) tRFC calls
 * and collects detailed diagnosis lines for failed and long waiting calls.
 */
public class AsAbapTrfcTest extends AsAbapTblBase {
	// detailed diagnosis lines, keyed by call type
	public Hashtable CPICERRDDTbl = new Hashtable();
	public Hashtable SYSFAILDDTbl = new Hashtable();
	public Hashtable OTHERDDTbl = new Hashtable();
	public Hashtable longWaitCallsTbl = new Hashtable();
	
	//	table field indexes - do not change these ordinals !
	public static final int ARFCPID			= 0;
	public static final int ARFCDEST		= 1;
	public static final int ARFCSTATE		= 2;
	public static final int ARFCFNAM		= 3;
	public static final int ARFCRETURN		= 4;
	public static final int ARFCUZEIT		= 5;
	public static final int ARFCDATUM		= 6;
	public static final int ARFCUSER		= 7;
	public static final int ARFCRETRYS		= 8;
	public static final int ARFCTCODE		= 9;
	public static final int ARFCRHOST		= 10;
	public static final int ARFCMSG			= 11;
	public static final int ARFCRESERV		= 12;
	public static final int ARFCIPID		= 13;
	public static final int ARFCTIME		= 14;
	public static final int ARFCTIDCNT		= 15;
	public static final int ARFCLUWCNT		= 16;

	/**
	 * Cutoff in hours; collectlongWaitingCalls compares each call's age in hours against it.
	 */
	private int longWaitingCallsCutoff = 0; // total hours we are waiting for ,default value is hours
	private static final int DEFAULT_LONG_WAITING_CUT_OFF_HRS =1;

	/**
	 * Reported for all nine measures when the start timestamps cannot be read, and as the
	 * long-wait count when no stuck states are configured or the current time is unavailable.
	 */
	private static final Double NaDbl = new Double(-5.0);

	/**
	 * Order matches the order measuresList is filled in addTblMeasures; its size of nine also sets
	 * the measure count in the constructor.
	 */
	public static final ArrayList errMeasList = new ArrayList();
	static {
		errMeasList.add(NaDbl);	//RECORDED         
		errMeasList.add(NaDbl);	//EXECUTED       
		errMeasList.add(NaDbl);	//CPICERR     
		errMeasList.add(NaDbl);	//SYSFAIL        
		errMeasList.add(NaDbl);	//MAILED     
		errMeasList.add(NaDbl);	//READ   
		errMeasList.add(NaDbl);	//OTHER
		errMeasList.add(NaDbl);	//LONGWAIT - user configurable
		errMeasList.add(NaDbl);	//EXECUTEDRATE
	}

	public static final ArrayList fieldNamesList = new ArrayList();
	static {
			fieldNamesList.add("ARFCPID");
			fieldNamesList.add("ARFCDEST");
			fieldNamesList.add("ARFCSTATE");
			fieldNamesList.add("ARFCFNAM");
			fieldNamesList.add("ARFCRETURN");
			fieldNamesList.add("ARFCUZEIT");
			fieldNamesList.add("ARFCDATUM");
			fieldNamesList.add("ARFCUSER");
			fieldNamesList.add("ARFCRETRYS");
			fieldNamesList.add("ARFCTCODE");		
			fieldNamesList.add("ARFCRHOST");		
			fieldNamesList.add("ARFCMSG");		
			fieldNamesList.add("ARFCRESERV");		
			fieldNamesList.add("ARFCIPID");		
			fieldNamesList.add("ARFCTIME");		
			fieldNamesList.add("ARFCTIDCNT");		
			fieldNamesList.add("ARFCLUWCNT");
	}
	
	private static String fieldSep = new String("");
	/**
	 * Lock object shared by every instance, so only one constructor loads the separator.
	 */
	private static String sync0 = new String("x");
	
	/**
	 * Start of the query window; both start fields stay null until the first successful read of
	 * the start timestamps.
	 */
	String startDate = null;
	String startTime = null;
	HashSet stuckStatesSet = new HashSet();
	boolean needOtherDD = false;
	/**
	 * End of the current run's window, set by the first pass and cleared in debugComputeMeasures
	 * after both passes.
	 */
	String endDate = null;
	String endTime = null;
	
	/**
	 * Constructor
	 */
	public AsAbapTrfcTest(String args[]) {
		super(args);
		
		setMeasureCount(errMeasList.size());
		
		// get long waiting calls cutoff from KeyVals if possible
		String pVal = getValueForParam("longWaitingCutoff(Hrs)");
		if (null != pVal) {
			try {
				this.longWaitingCallsCutoff = Integer.parseInt(pVal);
			} catch (Exception flt) {
				this.longWaitingCallsCutoff = DEFAULT_LONG_WAITING_CUT_OFF_HRS;
			}
		} else this.longWaitingCallsCutoff = DEFAULT_LONG_WAITING_CUT_OFF_HRS;
		
		String pVal1 = getValueForParam("needDDForOtherStates");
		if ((null != pVal1) && (pVal1.equalsIgnoreCase("yes"))) this.needOtherDD = true;
		
		String pVal2 = getValueForParam("StuckStates");
		if (null != pVal2) {
			printOut("Stuck states parameter : " + pVal2);
			// Tokens are split on '|' and uppercased, so "recorded|Cpicerr" gives {RECORDED,
			// CPICERR}; an empty set turns the long-wait query off.
			StringTokenizer tkzr = new StringTokenizer(pVal2,"|");
			String aToken = null;
			
			while (tkzr.hasMoreTokens()) {
				aToken = tkzr.nextToken();
				stuckStatesSet.add(aToken.toUpperCase());
			}
		}
		printOut("(Parsed) stuck states list : " + stuckStatesSet.toString());
		
		// the DD separator is taken from the agent's tester info, once per JVM
		if (fieldSep.length() == 0) {
			synchronized(sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
	}
	
	/**
	 * Builds "ARFCPID,ARFCDEST,...,ARFCLUWCNT" with no trailing comma: the loop stops one short,
	 * leaving i at the last index for the final append.
	 */
	private String getFldCSV() {
		
		StringBuffer fldCSVBuff = new StringBuffer();
		
		int i = 0;
		for (i = 0; i < (fieldNamesList.size()-1); i++) {
			String aField = (String)fieldNamesList.get(i);
			fldCSVBuff.append(aField).append(",");
		}       
		
		fldCSVBuff.append((String)fieldNamesList.get(i));
		
		printOut("DEEP DEBUG : fields CSV is " + fldCSVBuff.toString());
		return fldCSVBuff.toString();
	}
	
	void addTblMeasures(String tblName,String trfcCalltype,boolean addMeasFlag) {
		
		int recorded = 0;
		int executed = 0;
		int cpicerr = 0;
		int sysfail = 0;
		int mailed = 0;
		int read = 0;
		int others = 0;
		
		String currDate = null;
		String currTime = null;
		
		// Only the first successful run takes the start from entries 2 and 3 of the timestamp
		// list. If that list is null, the all -5.0 measures are reported and startDate stays null,
		// so the next run tries again.
		if ((startDate == null) && (startTime == null)) {
			// we are the first method to call getEndAndStartTimestamps
			ArrayList tmList = getEndAndStartTimestamps();
			
			if (tmList == null) {
				// report the error measurements
				if (addMeasFlag) addNewMeasure(trfcCalltype,errMeasList);
				return;
			}
			
			startDate = ((String)tmList.get(2)).trim();
			startTime = (String)tmList.get(3);
		}
		
		ArrayList currTimeList = getSystemTimestamp(); // has date, time understood by API
		
		// Returns without adding any measure for this call type.
		if (currTimeList == null) {
			printOut("currentTimeArrayList  is null ,test returned ");
			logToErrorFile("ERROR  :",reportingName +" : " + entity, " currentTimeArrayList  is null ,test returned ");
			return;
		}
		
		currDate = ((String)currTimeList.get(0)).trim();
		currTime = (String)currTimeList.get(1);
		// Both passes of one run read the window that ends where the first pass of the run ends.
		if (endDate != null) { currDate = endDate; currTime = endTime; }
		
		ArrayList clauseList = new ArrayList();
		String startPart = null;
		String endPart = null;
		// On the same day, the window is [startTime, currTime). Across a date change, the time is
		// compared only on the start date and on the current date.
		if (startDate.equalsIgnoreCase(currDate)) {
			startPart = "ARFCDATUM = '" + startDate + 
					 "' AND ARFCUZEIT >= '" + startTime + "' ";
			endPart = " AND ARFCUZEIT < '" + currTime + "'";
		} else {
			// probably range spans date-boundary; need to construct the where clause accordingly
			clauseList.add("ARFCDATUM >= '" + startDate + "' AND ARFCDATUM <= '" + currDate + "' AND ");
			startPart = "(ARFCDATUM > '" + startDate + 
					 "' OR ARFCUZEIT >= '" + startTime+"') ";
			endPart = " AND (ARFCDATUM < '" + currDate + 
					 "' OR ARFCUZEIT < '" + currTime + "')";
		}
		
		clauseList.add(startPart);
		clauseList.add(endPart);
		
		// The window end is kept for the other pass of this run; the start advances to it once
		// both passes are done. Neither the sent nor the received table is counted twice.
		endDate = currDate;
		endTime = currTime;
	
		printOut("DEBUG : Whereclause is " + clauseList.toString());
		
		ArrayList tblVals = getTblData(tblName,getFldCSV(),clauseList);
		
		printOut("DEBUG : Got " + tblVals.size() + " rows of table data");
		
		ArrayList aRow = null;
		
		String theState = null;
		String aDDLine = null;
		
		for (int nRow = 0; nRow < tblVals.size(); nRow++) {
			aDDLine = null; // re-init
			
			printOut("Processing row " + (nRow+1));
			aRow = (ArrayList)tblVals.get(nRow);
			
			// Matching ignores case; any state other than the six named is counted as other.
			theState = (String)aRow.get(ARFCSTATE);
			if (theState.equalsIgnoreCase("RECORDED")) {
				recorded++;
			} else if (theState.equalsIgnoreCase("EXECUTED")) {
				executed++;
			} else if (theState.equalsIgnoreCase("CPICERR")) {
				cpicerr++;
				
				ArrayList aDDTbl = (ArrayList)CPICERRDDTbl.get(trfcCalltype);
				if (aDDTbl == null) {
					aDDTbl = new ArrayList();
					CPICERRDDTbl.put(trfcCalltype,aDDTbl);
				}
				
				// aDDLine is null here, so getDDLine always builds a new line; "-" fills the type
				// column.
				aDDLine = getDDLine(aRow,aDDLine,"-");
				
				aDDTbl.add(aDDLine);
			} else if (theState.equalsIgnoreCase("SYSFAIL")) {
				sysfail++;
				
				ArrayList aDDTbl = (ArrayList)SYSFAILDDTbl.get(trfcCalltype);
				if (aDDTbl == null) {
					aDDTbl = new ArrayList();
					SYSFAILDDTbl.put(trfcCalltype,aDDTbl);
				}
				
				aDDLine = getDDLine(aRow,aDDLine,"-");
				
				aDDTbl.add(aDDLine);
			} else if (theState.equalsIgnoreCase("MAILED")) {
				mailed++;
			} else if (theState.equalsIgnoreCase("READ")) {
				read++;
			} else {
				others++;
				
				if (this.needOtherDD) {
					ArrayList aDDTbl = (ArrayList)OTHERDDTbl.get(trfcCalltype);
					if (aDDTbl == null) {
						aDDTbl = new ArrayList();
						OTHERDDTbl.put(trfcCalltype,aDDTbl);
					}
					
					aDDLine = getDDLine(aRow,aDDLine,"-");
					aDDTbl.add(aDDLine);
				}
			}
		}
		
		int longWaiting;
		// The long-wait count comes from a separate query by state, not from the rows counted
		// above.
		if (stuckStatesSet.size() > 0) longWaiting = collectlongWaitingCalls(tblName,trfcCalltype,longWaitingCallsCutoff);
		else longWaiting = (int)(NaDbl.doubleValue());
		
		// Executed calls per minute. measurePeriod in ms divided by 60000 gives minutes; for
		// example 30 executed over 300000 ms (5 minutes) gives 6.0.
		double executionRate = ((double)executed)/(measurePeriod/60000.0); //measurePeriod is in milliseconds
		
		printOut("Adding measures : ");
		
		ArrayList measuresList = new ArrayList();
		
		measuresList.add(new Double(recorded));
		printOut("Num calls recorded = " + recorded);
		measuresList.add(new Double(executed));
		printOut("Num calls executed = " + executed);
		measuresList.add(new Double(cpicerr));
		printOut("Num calls w/CPICERR = " + cpicerr);
		measuresList.add(new Double(sysfail));
		printOut("Num calls w/SYSFAIL = " + sysfail);
		measuresList.add(new Double(mailed));
		printOut("Num calls MAILED = " + mailed);
		
		
		measuresList.add(new Double(read));
		printOut("Num calls READ (executed in target) = " + read);
		measuresList.add(new Double(others));
		printOut("Num calls in other states = " + others);
		measuresList.add(new Double(longWaiting));
		printOut("Number of longWaiting Calls = " + longWaiting);
		measuresList.add(new Double(executionRate));
		printOut("Num calls executed rate= " + executionRate);
		// With the flag false, as in main, the measures are computed and printed but not reported.
		if (addMeasFlag) addNewMeasure(trfcCalltype,measuresList);
	}
	
	
	/**
	 * Returns aDD unchanged when it is non-null. Otherwise it joins with fieldSep the host, PID,
	 * converted call timestamp, "-", destination, function, user, retries, tcode, message,
	 * reserve, the type argument, a key of IPID+PID+TIME+TIDCNT concatenated, and the LUW count.
	 */
	public String getDDLine (ArrayList aRow,String aDD,String type) {
		if (aDD != null) return aDD;
		
		StringBuffer ddBuff = new StringBuffer();
		
		String destIpid = (String)aRow.get(ARFCIPID);
		String callIpid = (String)aRow.get(ARFCPID);
		String fnchAddr = (String)aRow.get(ARFCTIME);
		String tidCnt = (String)aRow.get(ARFCTIDCNT);
		String luwCnt = (String)aRow.get(ARFCLUWCNT);
		String numIpCdkey = destIpid+callIpid+fnchAddr+tidCnt;
		String callDate = null;
		String callTime = null;
		
		ddBuff.append((String)aRow.get(ARFCRHOST));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCPID));
		
		callDate = (String)aRow.get(ARFCDATUM);
		callTime = (String)aRow.get(ARFCUZEIT);
		String startTime = convertTimeStampForEG(callDate + "_" + callTime);
		ddBuff.append(fieldSep).append(startTime);
		
		ddBuff.append(fieldSep).append("-");
		
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCDEST));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCFNAM));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCUSER));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCRETRYS));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCTCODE));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCMSG));
		ddBuff.append(fieldSep).append((String)aRow.get(ARFCRESERV));
		ddBuff.append(fieldSep).append(type);
		ddBuff.append(fieldSep).append(numIpCdkey);
		ddBuff.append(fieldSep).append(luwCnt);
		
		return ddBuff.toString();
	}
	
	/**
	 * RELEASE MEMORY
	 */
	@Override
	public void freeTest() {
		// New empty tables replace the old ones, dropping the previous run's diagnosis lines.
		CPICERRDDTbl = new Hashtable();
		SYSFAILDDTbl = new Hashtable();
		OTHERDDTbl = new Hashtable();
		longWaitCallsTbl = new Hashtable();
	}
	
	/*
	 * Collects the measures for sent and received calls.
	 */
	public void debugComputeMeasures(Hashtable runCfg, boolean addFlag) {
		// The sent pass must come first: it sets endDate/endTime, and the received pass reads the
		// same window. If no end was set, the start stays where it was.
		addTblMeasures("ARFCSSTATE", "Sent calls", addFlag);
		addTblMeasures("ARFCRSTATE","Received calls", addFlag);
		if (endDate != null) { startDate = endDate; startTime = endTime; }
		endDate = null;
		endTime = null;
	}

	@Override
	public void computeMeasures(Hashtable runCfg) {
		debugComputeMeasures(runCfg, true);
	}
	
	//FOR UNIT TESTING:
	public static void main (String[] args) {
		// the value following -password is given encrypted
		for (int i=0; i<args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
					args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		AsAbapTrfcTest test = new AsAbapTrfcTest(args);
		
		int i = 0;
		
		while ((i++) < 1) {
			test.debugComputeMeasures(new Hashtable(), false);
			
			try {
				Thread.sleep(10*1000);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * Precondition: stuckStatesSet is non-empty, because the first stucks.next() needs an element;
	 * addTblMeasures calls this only then. The query filters by state alone, with no date window.
	 */
	public int collectlongWaitingCalls(String tblName, String testName, long cutoffTime) {
		int noOfLongWaitCalls  =0 ;
		
		ArrayList timeArrayList = getEndAndStartTimestamps(cutoffTime);
		String currDate = (String)timeArrayList.get(0);
		String currTime = (String)timeArrayList.get(1);
		String prevDate = (String) timeArrayList.get(2);
		String prevTime = (String)timeArrayList.get(3);
		
		//Read the data from table for the stuck states
		Iterator stucks = stuckStatesSet.iterator();
		String tmpStk = null;
		
		// Produces for example ARFCSTATE IN ('RECORDED','CPICERR'), in HashSet iteration order.
		StringBuffer tmpBuf = new StringBuffer("ARFCSTATE IN (");
		tmpBuf.append("'" + (String)stucks.next() +"'");
		while (stucks.hasNext()) {
			tmpStk = (String)stucks.next();
			tmpBuf.append(",'").append(tmpStk).append("'");
		}
		tmpBuf.append(")");
		
		String clause = tmpBuf.toString();
		printOut("long waiting calls query - whereClause is " + clause);
		
		ArrayList clauseList = new ArrayList();
		clauseList.add(clause);
		
		ArrayList  longWaitColumnListVectorList = getTblData(tblName, getFldCSV(),clauseList);
		
		
		//get current time in millisecocd to calculate diff time
		ArrayList timeList = getSystemTimestamp();
		if (timeList == null) return (int)(NaDbl.doubleValue());
		String curDate  =(String)timeList.get(0);
		String curTime = (String)timeList.get(1);
		String curTimeStamp = curDate + "_" + curTime;
		
		// Each row's age is the current system timestamp minus the row's date_time, both converted
		// to milliseconds.
		long presentTimeInMili = timeStampToMillsecond(curTimeStamp);
		long prevTimeInMili =0;
		long diffTime =0;
		double diffTimeInMinutes =0;
		
		ArrayList currArr = null;
		String prevTimeStamp = null;
		String cDate = null;
		String cTime = null;
		
		String aDDLine = null;
		
		for (int nRow = 0; nRow < longWaitColumnListVectorList.size(); nRow++) {
			aDDLine = null; // re-init
			diffTime =0;
			
			currArr = (ArrayList)longWaitColumnListVectorList.get(nRow);
			
			cDate=(String)currArr.get(ARFCDATUM);
			cTime=(String)currArr.get(ARFCUZEIT);
			prevTimeStamp = cDate + "_" + cTime;
			
			prevTimeInMili = timeStampToMillsecond(prevTimeStamp); //convert to millisecond
			
			diffTime = presentTimeInMili - prevTimeInMili;
			// The value is in hours: ms / 3,600,000. For example 5,400,000 ms gives 1.5, which
			// exceeds a cutoff of 1 and is counted.
			diffTimeInMinutes = diffTime/3.6E06; // in hours
			
			printOut("diffTime   in hours " + diffTimeInMinutes);
			
			// Compares against the field longWaitingCallsCutoff rather than the cutoffTime
			// argument; addTblMeasures passes the same value for both.
			if(diffTimeInMinutes > longWaitingCallsCutoff) {
				noOfLongWaitCalls++;
				// The hours waited fill the type column, and the line is stored under the
				// call-type label passed as testName.
				aDDLine = getDDLine(currArr,aDDLine,(Double.toString(diffTimeInMinutes)));
			
				ArrayList aDDTbl = (ArrayList)longWaitCallsTbl.get(testName);
				if (aDDTbl == null) {
					aDDTbl = new ArrayList();
					longWaitCallsTbl.put(testName, aDDTbl);
				}
				aDDTbl.add(aDDLine);
			}
		}
		return noOfLongWaitCalls;
		
	}
}
