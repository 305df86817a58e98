/*
 * Reads SAP application-log header rows for the latest measure period over JCo, groups them by
 * object and subobject text, and builds per-group log and message counts, per-minute rates and
 * drilldown rows, plus an "ALL" total. getData takes a per-host lock and calls collectDataFromSAP,
 * which computes the time window and reads BALHDR through getTblData. It then runs getMsgDDList,
 * which fetches message details with BAPI_APPLICATIONLOG_GETDETAIL. Only if that succeeds does
 * addOneMetrics fold each row into ht_ApplogObjList, reading the message strings that getMsgDDList
 * left in ht_DD_Msg_List. The finished table is stored in the static ht_users under thisServer,
 * where getUserDDLists and getDDLists read drilldown lists back.
 */
package unnamed;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Holds per-run state in instance fields, so one instance should not run two collections at once;
 * getData serializes runs for the same targetHost across instances.
 */
public class GtApplLogJco3Test extends AsAbapTblJco3Base
{
	double totalTime = 0; // = measurePeriod * numcpu / 1000;
	Hashtable ht_userData = new Hashtable();

	protected Hashtable ht_prevGuiNetTimes = null;
	
	/**
	 * Maps each targetHost to its own lock string, shared by every instance in the JVM, so
	 * collections against the same host run one at a time.
	 */
	private static Hashtable  syncHash = new Hashtable();
	private static Hashtable  ht_lastTime = new Hashtable();

	/**
	 * NADbl (-5) marks a metric as not available; incrementField treats a value of exactly -5 as a
	 * marker rather than an amount.
	 */
	public final static Double NADbl;
	public final static Double initDbl;
	static
	{
		NADbl = new Double(-5);
		initDbl = new Double(0);
	}

	/**
	 * Guards creation of entries in syncHash; new String gives an object of its own rather than
	 * the shared interned literal, so no other code locking on "SAP" contends with it.
	 */
	private final static String syncString = new String("SAP");
	private final static String syncString2 = new String("SAP");

	/**
	 * Text placeholder written into the per-message count columns of every drilldown row built by
	 * addOneMetrics.
	 */
	private final static String NAStr = new String("-5.0");

	/**
	 * BALHDR columns requested, in this order; addOneMetrics reads each row by position 0 to 25,
	 * so inserting or reordering a name here shifts every value it reads.
	 */
	public final static ArrayList stepColsList = new ArrayList();

	/**
	 * Maps every metric name to NADbl, giving a complete all-unavailable measure table.
	 */
	protected final static Hashtable dummyMeasTbl   = new Hashtable();
	/**
	 * Metric names in report order; collectDataFromSAP relies on TotalLog being at index 0 and
	 * TotalMsg at index 1 when it recomputes the "ALL" rates.
	 */
	protected final static ArrayList finalMetricsList = new ArrayList();
	/**
	 * Holds one NADbl per metric, so its length must stay equal to finalMetricsList (18 entries).
	 */
	protected final static ArrayList dummyMeasuresList = new ArrayList();

	/**
	 * Static and keyed by server name; each value is the group table from the last finished
	 * collection, or an empty table while a collection is running.
	 */
	protected static Hashtable ht_users = new Hashtable();

	/**
	 * Keys are "objectText#subobjectText" group names plus "ALL"; values are metric tables that
	 * also hold drilldown lists and row counters.
	 */
	Hashtable ht_ApplogObjList = new Hashtable();
	/**
	 * Holds one entry, "DDMsgList", mapping group name + "Msg" + log number to that log's
	 * formatted message text.
	 */
	Hashtable ht_DD_Msg_List = new Hashtable();
	/**
	 * Caches resolved texts for both object and subobject codes in one key space, so repeated
	 * codes avoid further BALOBJT or BALSUBT reads across runs of this instance.
	 */
	Hashtable ht_Obj_Sub_List = new Hashtable();
	double dblResptime = 0;
	/**
	 * Set by getData to the measure period in whole minutes.
	 */
	int MeasurePeriodMin = 0;
	/**
	 * Upper bound on drilldown message rows per group and severity; rows past it are dropped and a
	 * warning is logged once.
	 */
	int intMaxLogMsg = 0;
	/**
	 * Minimum message level from Minimum_msg_level; when unset it is the empty string, and
	 * getMsgDDList then stores no message text at all because no level branch matches.
	 */
	String miniMsgLvl = null;

	static
	{
		stepColsList.add("MANDANT");
		stepColsList.add("LOGNUMBER");
		stepColsList.add("OBJECT");
		stepColsList.add("SUBOBJECT");
		stepColsList.add("EXTNUMBER");
		stepColsList.add("ALDATE");
		stepColsList.add("ALTIME");
		stepColsList.add("ALUSER");
		stepColsList.add("ALTCODE");
		stepColsList.add("ALPROG");
		stepColsList.add("ALMODE");
		
		stepColsList.add("PROBCLASS");
		stepColsList.add("LOG_HANDLE");
		stepColsList.add("TABNAME");
		stepColsList.add("MSG_CNT_AL");
		stepColsList.add("MSG_CNT_A");
		stepColsList.add("MSG_CNT_E");
		stepColsList.add("MSG_CNT_W");
		stepColsList.add("MSG_CNT_I");
		stepColsList.add("MSG_CNT_S");
		stepColsList.add("LAST_MSGNR");
		stepColsList.add("MSG_CNT_P1");
		stepColsList.add("MSG_CNT_P2");
		stepColsList.add("MSG_CNT_P3");
		stepColsList.add("MSG_CNT_P4");
		stepColsList.add("CLIENT_CRE");

		dummyMeasTbl.put("TotalLog", NADbl);
		finalMetricsList.add("TotalLog");
		dummyMeasTbl.put("TotalMsg", NADbl);
		finalMetricsList.add("TotalMsg");
		dummyMeasTbl.put("LogRate", NADbl);
		finalMetricsList.add("LogRate");
		dummyMeasTbl.put("MsgRate", NADbl);
		finalMetricsList.add("MsgRate");
		dummyMeasTbl.put("CancelLog", NADbl);
		finalMetricsList.add("CancelLog");
		dummyMeasTbl.put("ErrorLog", NADbl);
		finalMetricsList.add("ErrorLog");
		dummyMeasTbl.put("WarnLog", NADbl);
		finalMetricsList.add("WarnLog");
		dummyMeasTbl.put("InfoLog", NADbl);
		finalMetricsList.add("InfoLog");
		dummyMeasTbl.put("SuccLog", NADbl);
		finalMetricsList.add("SuccLog");
		dummyMeasTbl.put("CancelMsg", NADbl);
		finalMetricsList.add("CancelMsg");
		dummyMeasTbl.put("ErrorMsg", NADbl);
		finalMetricsList.add("ErrorMsg");
		dummyMeasTbl.put("WarnMsg", NADbl);
		finalMetricsList.add("WarnMsg");
		dummyMeasTbl.put("InfoMsg", NADbl);
		finalMetricsList.add("InfoMsg");
		dummyMeasTbl.put("SuccMsg", NADbl);
		finalMetricsList.add("SuccMsg");
		dummyMeasTbl.put("VyImpMsg", NADbl);
		finalMetricsList.add("VyImpMsg");
		dummyMeasTbl.put("ImpMsg", NADbl);
		finalMetricsList.add("ImpMsg");
		dummyMeasTbl.put("MedMsg", NADbl);
		finalMetricsList.add("MedMsg");
		dummyMeasTbl.put("AddInfoMsg", NADbl);
		finalMetricsList.add("AddInfoMsg");
		
		
		// Adds 18 entries, one for each name added to finalMetricsList above.
		for(int i = 0; i < 18; i++)
			dummyMeasuresList.add(NADbl);
	}

	/**
	 * SimpleDateFormat is not thread-safe, so every use of this shared static instance locks on
	 * it.
	 */
	public static SimpleDateFormat utcDtFrmt = new SimpleDateFormat("yyyyMMddHHmmss");

	static 
	{
		utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * Returns the current time minus timediff milliseconds as a UTC yyyyMMddHHmmss string; for
	 * example, a timediff of 60000 yields the stamp for one minute ago.
	 */
	private String currentUTCTimeStampString(long timediff)
	{
	String timeStamp = null;
	java.util.Date tmpDtObj = new java.util.Date();
	
	tmpDtObj.setTime(tmpDtObj.getTime() - timediff);
	
	synchronized (utcDtFrmt) {
		timeStamp = utcDtFrmt.format(tmpDtObj);
	}
	printOut(" DEBUG  : UTC Time stamp  :" +timeStamp);
	return timeStamp;
	}
	/**
	 * Joins stepColsList with commas and no trailing comma; the loop stops one short and the last
	 * name is appended after it, so the list must not be empty or get(i) throws.
	 */
	private String getFldCSV()
	{
	StringBuffer colCSVBuf = new StringBuffer();
	int i = 0;
	for(i = 0; i < stepColsList.size() -1 ; i++)
	{
		colCSVBuf.append( (String) stepColsList.get(i)).append(",");
	}
	colCSVBuf.append( (String) stepColsList.get(i));
	
	printOut("DEEP DEBUG : fields CSV is " + colCSVBuf.toString());	
	return colCSVBuf.toString();
	}


	/**
	 * Reads configuration once. A non-numeric Max_applog_msgs throws NumberFormatException here,
	 * and a missing value leaves the cap at 500.
	 */
	public GtApplLogJco3Test(String[] args)
	{
		super(args);
		isDynamicInfoTest = true;
		
		printOut("Measure period is " + measurePeriod);
		
		// Turns the period in milliseconds into CPU-seconds; for example, 300000 ms on 4 CPUs
		// gives 1200.0. ht_NumCPUs must hold an Integer for thisServer, or unboxing throws.
		totalTime = measurePeriod *  ((Integer)ht_NumCPUs.get(thisServer)).intValue() / 1000.0;
		printOut("Total measure period is " + totalTime);
		ht_ApplogObjList = new Hashtable();
		miniMsgLvl = getValueForParam("Minimum_msg_level");
		if(miniMsgLvl == null)
			miniMsgLvl = "";
		String strMaxMsg = getValueForParam("Max_applog_msgs");
		if(strMaxMsg == null)
			intMaxLogMsg = 500;
		else
			intMaxLogMsg = Integer.valueOf(strMaxMsg).intValue();

	}
	/**
	 * Returns the group table published for thisServer, or null if anything throws.
	 */
	Hashtable getData()
	{
		try
		{
			// The first lookup is unsynchronized; the recheck under syncString ensures only one
			// lock string is ever created per host even when two threads miss at once.
			String lock = (String)syncHash.get(targetHost);
			
			if(lock == null)
			{
				synchronized(syncString)
				{
					lock = (String)syncHash.get(targetHost);
					if(lock == null)
					{
						syncHash.put(targetHost, new String(targetHost));
						lock = (String)syncHash.get(targetHost);
					}
				}
			}	
			
			// Every instance targeting this host locks on the same string, so their collections
			// and ht_users updates do not interleave.
			synchronized(lock)
			{
				// The cast applies before the division, so this is whole minutes rounded down;
				// 90000 ms gives 1.
				MeasurePeriodMin = (int)measurePeriod/60000;
				collectDataFromSAP();
				return (Hashtable)ht_users.get(thisServer);
			}

		}catch(Exception e)
		  {
			printOut("Exception in Applog getData method " + e.getMessage());
			  return null;
		  }
	}
	/**
	 * Returns true after publishing new results and false when the time window is unavailable or
	 * any step throws; on exception the failure is also written to the error file.
	 */
	boolean collectDataFromSAP()
	{
		try
		{
			ArrayList table = null;
			// Replaces the published table with an empty one first, so readers during the run see
			// no groups rather than stale ones.
			ht_users.put(thisServer, new Hashtable());
			ht_ApplogObjList = new Hashtable();
			ArrayList dcwClauseList = new ArrayList();
			getDefaultTimeZone();
			ArrayList strArryObj = null;
			// The list holds end day, end time, start day and start time at indexes 0 to 3, in
			// that order.
			strArryObj = getEndAndStartTimestamps(measurePeriod);		
			if(strArryObj == null)
				return false;
			else
			{
			String tmpEndDay,tmpEndTime,tmpStartDay,tmpStartTime;
			tmpEndDay = (String)strArryObj.get(0);
			tmpEndTime = (String)strArryObj.get(1);
			tmpStartDay = (String)strArryObj.get(2);
			tmpStartTime = (String)strArryObj.get(3);
			printOut("Trying to fetch records from : " + tmpStartDay + " " + tmpStartTime + " To " + tmpEndDay + " " + tmpEndTime);
			String from = "";
			String start = "";
			String to = "";
			String end = "";
			// The four clauses are joined as one WHERE text: (ALDATE > start day OR (ALDATE =
			// start day AND ALTIME > start time)) AND (ALDATE < end day OR (ALDATE = end day AND
			// ALTIME < end time)). Date and time are compared together as one timestamp.
			from = "( ( ALDATE > '" + tmpStartDay + "' OR ( ALDATE = '" + tmpStartDay + "'";
			start =	" AND ALTIME > '"+tmpStartTime + "' ) ) )";	
			to = "AND ( ( ALDATE < '" + tmpEndDay + "' OR ( ALDATE = '" + tmpEndDay + "'";
			end = " AND ALTIME < '"+tmpEndTime+"' ) ) )";

			dcwClauseList.add(from);
			dcwClauseList.add(start);
			dcwClauseList.add(to);
			dcwClauseList.add(end);	
			table = getTblData("BALHDR", getFldCSV(), dcwClauseList);
			// Metrics are built only when message details were fetched, because addOneMetrics
			// reads ht_DD_Msg_List, which getMsgDDList fills.
			if(getMsgDDList(table)	== true)
			{
				addOneMetrics(table);
			}

			Enumeration enumVar=  null;
			// Enumerates a clone because the loop puts "ALL" into ht_ApplogObjList, which would
			// otherwise be changed while being walked.
			enumVar = ((Hashtable) ht_ApplogObjList.clone()).keys();
			int iPeriod = 0 ;
			Double critDbVal = null;
            iPeriod =   (int)measurePeriod/60000;
			while(enumVar.hasMoreElements())
			{
				String strUserName = (String)enumVar.nextElement();
				printOut("Got data for user " + strUserName);
				Hashtable rightHash = (Hashtable)ht_ApplogObjList.get(strUserName);

				if (strUserName.equals("ALL")) continue;
				
				// Sum every metric of each object into the "ALL" entry
				for(int i1 = 0; i1 < finalMetricsList.size(); i1++)
				{
				critDbVal = (Double)rightHash.get(finalMetricsList.get(i1));
				Hashtable ht_tmp2 =(Hashtable) ht_ApplogObjList.get("ALL");
				if(ht_tmp2 == null)
					ht_tmp2 = new Hashtable();
				// If a group lacks the metric, ALL is set to NaDbl; a NaDbl value keeps whatever
				// ALL already holds (or stores NaDbl if it holds none); a real number is added, so
				// groups with TotalLog 3 and 2 give ALL 5.
				if (critDbVal == null)
				{
					ht_tmp2.put(finalMetricsList.get(i1), NaDbl);
				}
				else if ( critDbVal != NaDbl)
				{
					if (ht_tmp2.containsKey(finalMetricsList.get(i1)))critDbVal = critDbVal + (Double) ht_tmp2.get(finalMetricsList.get(i1));
					ht_tmp2.put(finalMetricsList.get(i1), critDbVal);
				}
				else if (critDbVal == NaDbl)
				{
					if (ht_tmp2.containsKey(finalMetricsList.get(i1)))critDbVal = (Double) ht_tmp2.get(finalMetricsList.get(i1));
					ht_tmp2.put(finalMetricsList.get(i1), critDbVal);
				}
			    ht_ApplogObjList.put("ALL", ht_tmp2);
				
				}
			}
			
			// LogRate and MsgRate were summed across groups above; they are overwritten here from
			// ALL's totals, so TotalLog 5 over a 5-minute period gives LogRate 1.0.
			Hashtable ht_tmp2 =(Hashtable) ht_ApplogObjList.get("ALL");
				if(ht_tmp2 != null)
				{
					critDbVal = (Double)ht_tmp2.get(finalMetricsList.get(0));

					double dblRateVal = critDbVal.doubleValue() / iPeriod;
					if (critDbVal != NaDbl) ht_tmp2.put("LogRate", new Double(roundDouble(dblRateVal, 2)));
					
					critDbVal = (Double)ht_tmp2.get(finalMetricsList.get(1));
					dblRateVal = critDbVal.doubleValue() / iPeriod;
					if (critDbVal != NaDbl) ht_tmp2.put("MsgRate", new Double(roundDouble(dblRateVal, 2)));
				}


			// Publishes the group table; getUserDDLists and getDDLists read it from here.
			ht_users.put(thisServer, ht_ApplogObjList);
			printOut("user output :" + ht_users);
			return true;
			}
		}catch(Exception e)
		{
			printOut("Exception in Applog collectDataFromSAP method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in Applog collectDataFromSAP method " + e.getMessage());
			return false;
		}
	}
	/**
	 * Returns the English text for an object code from BALOBJT, the code itself when no text is
	 * found, or null for a null code.
	 */
	String getObjName(String objStr)
	{
		if(objStr != null)
		{
			ArrayList objNameList = new ArrayList();
			objNameList.add("SPRAS = 'EN'");		
			objNameList.add("AND OBJECT = '" + objStr + "'");
			String object = objStr;			
			ArrayList tableData = null;			
			tableData = getTblData("BALOBJT", "OBJTXT", objNameList);	
			if(tableData != null && tableData.size() != 0)
			{
				object = ((ArrayList) tableData.get(0)).get(0).toString();
				return object;
			}
			else
				return object;
		}
		else
			return null;
	}
	/**
	 * Returns the English subobject text from BALSUBT; with no text found it returns "No sub
	 * object" for an empty code and the code itself otherwise, and null when either argument is
	 * null.
	 */
	String getObjSubName(String objStr, String objSubStr)
	{
		if(objStr != null && objSubStr != null)
		{
			ArrayList objNameList = new ArrayList();
			objNameList.add("SPRAS = 'EN'");		
			objNameList.add("AND OBJECT = '" + objStr + "'");
			objNameList.add("AND SUBOBJECT = '" + objSubStr + "'");
			String subObject = null;			
			ArrayList tableData = null;			
			tableData = getTblData("BALSUBT", "SUBOBJTXT", objNameList);	
			if(tableData != null && tableData.size() != 0)
			{
				subObject = ((ArrayList) tableData.get(0)).get(0).toString();
				return subObject;				
			}
			else if(objSubStr.equals(""))
				return "No sub object";
			else
				return objSubStr;
							
		}
		else
			return null;
	}
	/**
	 * Folds each BALHDR row into its group's metric table, creating the table on the group's first
	 * row and updating running totals and rates on later rows.
	 */
	void addOneMetrics(ArrayList vtrData)
	{
		String strTmp = null;
		String strTmpValue = null;
		
		Hashtable repHash = null;
		ArrayList ar_DDMsgList = null;
		
		int iPeriod =   (int)measurePeriod/60000;
		// The period in whole minutes is the divisor for every per-group rate.
		Double noOfLoginsDbl = new Double (iPeriod);
		Double dblOne = new Double(1);
		ArrayList ar_Data = null;
		// Row values are read by position in stepColsList order.
		for(int i = 0; i < vtrData.size(); i++)
		{	
			ArrayList ars_rowValues = (ArrayList)vtrData.get(i);
			String mandatory = ars_rowValues.get(0).toString();
			String conversationid = ars_rowValues.get(1).toString();
			String strObjName = ars_rowValues.get(2).toString();
			String strObjSub = ars_rowValues.get(3).toString();
			String strExtNo = ars_rowValues.get(4).toString();
			String Date = ars_rowValues.get(5).toString();
			String Time = ars_rowValues.get(6).toString();
			String alUser = ars_rowValues.get(7).toString();
			String ans_fld10 = ars_rowValues.get(8).toString();
			String ans_fld11 = ars_rowValues.get(9).toString();
			String alMode = ars_rowValues.get(10).toString();

			String alProbClient = ars_rowValues.get(11).toString();
			String logHandle = ars_rowValues.get(12).toString();
			String tabName = ars_rowValues.get(13).toString();
			String countAll = ars_rowValues.get(14).toString();
			String countCancel = ars_rowValues.get(15).toString();
			String countErr = ars_rowValues.get(16).toString();
			String countWar = ars_rowValues.get(17).toString();
			String countInf = ars_rowValues.get(18).toString();
			String countSuc = ars_rowValues.get(19).toString();
			String strLastMsgGuid = ars_rowValues.get(20).toString();
			String countP1 = ars_rowValues.get(21).toString();
			String countP2 = ars_rowValues.get(22).toString();
			String countP3 = ars_rowValues.get(23).toString();
			String countP4 = ars_rowValues.get(24).toString();
			String clientCreated = ars_rowValues.get(25).toString();
					
			String strObjStartDate = "";
			String strObjStartTime = "";
			StringBuffer strBfrDtTime = new StringBuffer();
			StringBuffer strBfrDt = new StringBuffer();
			
			// The counts are parsed as numbers; a non-numeric value throws NumberFormatException,
			// which aborts the run in collectDataFromSAP's catch.
			Double dblTotMsgs = Double.valueOf(countAll);
			Double dblMsgCancel = Double.valueOf(countCancel);
			Double dblMsgError = Double.valueOf(countErr);
			Double dblMsgWarning = Double.valueOf(countWar);
			Double dblMsgInfo = Double.valueOf(countInf);
			Double dblMsgSuccess = Double.valueOf(countSuc);
			Double P1 = Double.valueOf(countP1);
			Double P2 = Double.valueOf(countP2);
			Double P3 = Double.valueOf(countP3);
			Double P4 = Double.valueOf(countP4);

			ar_Data = new ArrayList();
			// Reformats yyyyMMdd into dd/MM/yyyy; shorter values leave the date empty.
			if(!Date.equals("") && Date.length() > 7)
			{
				strBfrDtTime.append(Date.substring(6)).append("/");
				strBfrDtTime.append(Date.substring(4, 6)).append("/");
				strBfrDtTime.append(Date.substring(0,4));
				strObjStartDate = strBfrDtTime.toString();
			}
			// Reformats HHmmss into HH:mm:ss; values of six characters or fewer are skipped, so an
			// exactly six-character time stays empty.
			if(!Time.equals("") && Time.length() > 5)
			{
				strBfrDtTime = new StringBuffer();
				strBfrDtTime.append(Time.substring(0,2)).append(":");
				strBfrDtTime.append(Time.substring(2,4)).append(":");
				strBfrDtTime.append(Time.substring(4));
				strObjStartTime = strBfrDtTime.toString();
			}
			strBfrDt.append(mandatory);
			ar_Data.add(mandatory);
			ar_Data.add(conversationid);
			ar_Data.add(strExtNo);
			ar_Data.add(strObjStartDate + " " + strObjStartTime);
			ar_Data.add(alUser);
			ar_Data.add(ans_fld10);
			ar_Data.add(ans_fld11);
			if(alMode.equalsIgnoreCase("B"))
				strTmpValue = "Batch processing";
			else if(alMode.equalsIgnoreCase("D"))
				strTmpValue = "Dialog processing";
			else if(alMode.equalsIgnoreCase("I"))
				strTmpValue = "Batch input processing";
			else
				strTmpValue = "Auto ABAP";
			ar_Data.add(strTmpValue);
			String strProbClass;
			// Problem classes 1 to 4 get names and anything else is "Other"; a non-numeric value
			// throws NumberFormatException.
			if(Long.valueOf(alProbClient).longValue() == 1)
				strProbClass = "Very Important";
			else if(Long.valueOf(alProbClient).longValue() == 2)
				strProbClass = "Important";
			else if(Long.valueOf(alProbClient).longValue() == 3)
				strProbClass = "Medium";
			else if(Long.valueOf(alProbClient).longValue() == 4)
				strProbClass = "Additional Information ";
			else
				strProbClass = "Other";
			ar_Data.add(strProbClass);
			ar_Data.add(logHandle);
			ar_Data.add(tabName);
			// The drilldown row ends with the total count, fifteen placeholders, a fixed epoch
			// timestamp text and then the message string added further down.
			ar_Data.add(countAll);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);
			ar_Data.add(NAStr);

			ar_Data.add("01/01/1970 00:00:00");

			strBfrDt.append(mandatory);
			strBfrDt.append("~!~");

			strBfrDt.append(conversationid);
			strBfrDt.append("~!~");
			strBfrDt.append(strExtNo);
			strBfrDt.append("~!~");
			strBfrDt.append(strObjStartDate + " " + strObjStartTime);
			strBfrDt.append("~!~");
			strBfrDt.append(alUser);
			strBfrDt.append("~!~");
			strBfrDt.append(ans_fld10);
			strBfrDt.append("~!~");
			strBfrDt.append(ans_fld11);

			strBfrDt.append("~!~");
			strBfrDt.append(strTmpValue);
			strBfrDt.append("~!~");
			
			strBfrDt.append(strProbClass);
			strBfrDt.append("~!~");
			strBfrDt.append(logHandle);
			strBfrDt.append("~!~");
			strBfrDt.append(tabName);
			strBfrDt.append("~!~");
			strBfrDt.append(countAll);
			strBfrDt.append("~!~");

			
			Hashtable ht_tmp = null;
			String strObjNameText = null;
			String strObjSubName = null;
			// Uses cached texts when present and queries the text tables only for codes not yet
			// seen.
			if(ht_Obj_Sub_List.containsKey(strObjName))
            	strObjNameText = ht_Obj_Sub_List.get(strObjName).toString();
			else
				strObjNameText = getObjName(strObjName);
			if(ht_Obj_Sub_List.containsKey(strObjSub))
            	strObjSubName = ht_Obj_Sub_List.get(strObjSub).toString();
			else
				strObjSubName = getObjSubName(strObjName, strObjSub);
				
				// Caches texts resolved for codes not already in the cache, so later rows with the
				// same codes skip the table reads.
				if((strObjNameText != null &&  ht_Obj_Sub_List.size() == 0) || (strObjNameText != null &&  ht_Obj_Sub_List.containsKey(strObjName) == false))
					ht_Obj_Sub_List.put(strObjName, strObjNameText);
				if((strObjSubName != null &&  ht_Obj_Sub_List.size() == 0) || (strObjSubName != null &&  ht_Obj_Sub_List.containsKey(strObjSub) == false))
								ht_Obj_Sub_List.put(strObjSub, strObjSubName);

				// The group key is the trimmed object and subobject texts joined by "#", for
				// example "Obj#Sub"; getMsgDDList builds its keys the same way so the lookups
				// match.
				strTmp = strObjNameText.trim() + "#" + strObjSubName.trim();
			
			// Check if record already exists for the same Data Class name
			ht_tmp = (Hashtable) ht_ApplogObjList.get(strTmp);

				// Fetches this log's message text from getMsgDDList, or "-" when none was stored;
				// "-" has length 1, so every later length() > 1 test treats it as no messages.
				strTmpValue = ((Hashtable) ht_DD_Msg_List.get("DDMsgList")).get(strTmp + "Msg" + conversationid) == null? "-": ((Hashtable) ht_DD_Msg_List.get("DDMsgList")).get(strTmp + "Msg" + conversationid).toString();
				strBfrDt.append(strTmpValue);
				ar_Data.add(strTmpValue);
			// First row for this group: TotalLog starts at 1, and the rates are taken from this
			// row alone, so 10 messages over 5 minutes give LogRate 0.2 and MsgRate 2.0.
			if(ht_tmp == null)
			{
				repHash = new Hashtable();
				ht_ApplogObjList.put(strTmp,repHash);
				incrementField(repHash, "TotalLog", dblOne);
				Double dblLogRate = dblOne /  noOfLoginsDbl;
				repHash.put("TotalMsg", dblTotMsgs);
				repHash.put("LogRate", new Double(roundDouble(dblLogRate, 2)));				
				repHash.put("MsgRate", new Double(roundDouble((dblTotMsgs.doubleValue() / noOfLoginsDbl.doubleValue()), 2)));				
				// Zeroing the counters here lets later incrementField calls add to them instead of
				// treating them as absent.
				incrementField(repHash, "CancelLog", new Double(0));
				incrementField(repHash, "ErrorLog", new Double(0));
				incrementField(repHash, "WarnLog", new Double(0));
				incrementField(repHash, "InfoLog", new Double(0));
				incrementField(repHash, "SuccLog", new Double(0));
				incrementField(repHash, "CanDDMsgRowCount", new Double(0));
				incrementField(repHash, "ErrorDDMsgRowCount", new Double(0));
				incrementField(repHash, "WarnDDMsgRowCount", new Double(0));
				incrementField(repHash, "InfoDDMsgRowCount", new Double(0));
				incrementField(repHash, "SuccDDMsgRowCount", new Double(0));
				// A log falls into only its most severe non-zero class, in the order cancel,
				// error, warning, information, success; a log with 2 errors and 3 warnings counts
				// once as ErrorLog.
				if(dblMsgCancel > 0)
				{
					ar_DDMsgList = new ArrayList();
					ar_DDMsgList.add(ar_Data);
					repHash.put("CanLogDD", ar_DDMsgList);

					// Counts stored messages by splitting on "#~#"; String.split drops trailing
					// empty strings, so "a#~#b#~#" counts as 2.
					if(strTmpValue.length() > 1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");
						repHash.put("OneTimeCanLogWriter", "false");
						repHash.put("CanDDMsgRowCount", new Double(strArryMsgCnt.length));
						strArryMsgCnt = null;
					}
					incrementField(repHash, "CancelLog", dblOne);									
				}
				else if(dblMsgError > 0)
				{
					ar_DDMsgList = new ArrayList();
					ar_DDMsgList.add(ar_Data);					
					repHash.put("ErrLogDD", ar_DDMsgList);

					if(strTmpValue.length() > 1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");
						repHash.put("OneTimeErrorLogWriter", "false");
						repHash.put("ErrorDDMsgRowCount", new Double(strArryMsgCnt.length));
						strArryMsgCnt = null;
					}
					incrementField(repHash, "ErrorLog", dblOne);
				}				
				else if(dblMsgWarning > 0)
				{
					ar_DDMsgList = new ArrayList();
					ar_DDMsgList.add(ar_Data);					
					repHash.put("WarnLogDD", ar_DDMsgList);

					if(strTmpValue.length() > 1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");
						repHash.put("OneTimeWarnLogWriter", "false");
						repHash.put("WarnDDMsgRowCount", new Double(strArryMsgCnt.length));
						strArryMsgCnt = null;
					}
					incrementField(repHash, "WarnLog", dblOne);
				}				
				else if(dblMsgInfo > 0)
				{
					// Information and success logs get counters but keep no drilldown row list.
					incrementField(repHash, "InfoLog", dblOne);
					if(strTmpValue.length() > 1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");						
						repHash.put("InfoDDMsgRowCount", new Double(strArryMsgCnt.length));
						strArryMsgCnt = null;

					}
					
				}
				else if(dblMsgSuccess > 0)
				{
					incrementField(repHash, "SuccLog", dblOne);
					if(strTmpValue.length() > 1)
				{
					String[] strArryMsgCnt = strTmpValue.split("#~#");						
					repHash.put("SuccDDMsgRowCount", new Double(strArryMsgCnt.length));
					strArryMsgCnt = null;

				}
				}								

				incrementField(repHash, "CancelMsg", new Double(0));
				incrementField(repHash, "ErrorMsg", new Double(0));
				incrementField(repHash, "WarnMsg", new Double(0));
				incrementField(repHash, "InfoMsg", new Double(0));
				incrementField(repHash, "SuccMsg", new Double(0));
				// Message counts are added for every type present, independently of the single log
				// class chosen above; the 2-error, 3-warning log adds to both ErrorMsg and
				// WarnMsg.
				if (dblMsgCancel > 0)
					incrementField(repHash, "CancelMsg",dblMsgCancel);
				if (dblMsgError >0)
					incrementField(repHash, "ErrorMsg",dblMsgError);
				if(dblMsgWarning > 0)
					incrementField(repHash, "WarnMsg",dblMsgWarning);
				if(dblMsgInfo > 0)
					incrementField(repHash, "InfoMsg",dblMsgInfo);	
				if(dblMsgSuccess > 0)
					incrementField(repHash, "SuccMsg",dblMsgSuccess);						

			}
			else  // Previous record exists for same Data Class name
			{
				// Rates come from the running totals, so after 3 logs with 12 messages over 5
				// minutes LogRate is 0.6 and MsgRate is 2.4.
				incrementField(ht_tmp, "TotalLog", new Double(1.0));
				incrementField(ht_tmp, "TotalMsg", dblTotMsgs);
				
				double dblTotLog = ((Double)ht_tmp.get("TotalLog")).doubleValue() / noOfLoginsDbl;
				double dblTotMsg = ((Double)ht_tmp.get("TotalMsg")).doubleValue() / noOfLoginsDbl;
				
				ht_tmp.put("LogRate", new Double(roundDouble(dblTotLog, 2)));				
				ht_tmp.put("MsgRate", new Double(roundDouble(dblTotMsg, 2)));
				
				// Only logs that have stored message text add to the row count and the drilldown
				// list.
				if (dblMsgCancel > 0)
				{
					// check the count exceeded the max log message limit
					ArrayList ar_tmpList = (ArrayList)ht_tmp.get("CanLogDD");
					if(ar_tmpList == null)
						ar_tmpList = new ArrayList();
					if(strTmpValue.length()>1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");
						double ddCount = ((Double)ht_tmp.get("CanDDMsgRowCount")).doubleValue();
						ddCount += strArryMsgCnt.length;
						ht_tmp.put("CanDDMsgRowCount", new Double(ddCount));
						// Once the running count passes the cap, the row is dropped and the
						// warning is written only the first time, guarded by the "true" flag; with
						// a cap of 500, a count of 498 plus 3 reaches 501 and the row is dropped.
						if(ddCount > intMaxLogMsg)
						{
							if(ht_tmp.get("OneTimeCanLogWriter") == null || !ht_tmp.get("OneTimeCanLogWriter").equals("true"))	
							{	
							logToErrorFile("Warning", entity + " : " + reportingName, "DD Max Message Row count exceeds their limit(" + intMaxLogMsg + ") . Info :" + strTmp  + ", Measure: Cancel logs");
							ht_tmp.put("OneTimeCanLogWriter", "true");
							}
						}
						else
							ar_tmpList.add(ar_Data);
						strArryMsgCnt = null;
					}																
					ht_tmp.put("CanLogDD", ar_tmpList);
					ar_tmpList = null;						
					incrementField(ht_tmp, "CancelLog", dblOne);
				}
				else if (dblMsgError > 0)
				{
					// check the count exceeded the max log message limit
					ArrayList ar_tmpList = (ArrayList)ht_tmp.get("ErrLogDD");
					if(ar_tmpList == null)
						ar_tmpList = new ArrayList();
					if(strTmpValue.length()>1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");
						double ddCount = ((Double)ht_tmp.get("ErrorDDMsgRowCount")).doubleValue();
						ddCount += strArryMsgCnt.length;
						ht_tmp.put("ErrorDDMsgRowCount", new Double(ddCount));
						if(ddCount > intMaxLogMsg)
						{
							if(ht_tmp.get("OneTimeErrorLogWriter") == null || !ht_tmp.get("OneTimeErrorLogWriter").equals("true"))	
							{	
							logToErrorFile("Warning", entity + " : " + reportingName, "DD Max Message Row count exceeds their limit(" + intMaxLogMsg + ") . Info :" + strTmp  + ", Measure: Error logs");
							ht_tmp.put("OneTimeErrorLogWriter", "true");
							}
						}
						else
							ar_tmpList.add(ar_Data);
						strArryMsgCnt = null;
					}
					ht_tmp.put("ErrLogDD", ar_tmpList);						
					ar_tmpList = null;
					incrementField(ht_tmp, "ErrorLog", dblOne);
				}
				else if (dblMsgWarning > 0)
				{
					// check the count exceeded the max log message limit
					ArrayList ar_tmpList = (ArrayList)ht_tmp.get("WarnLogDD");
					if(ar_tmpList == null)
						ar_tmpList = new ArrayList();
					if(strTmpValue.length()>1)
					{
						String[] strArryMsgCnt = strTmpValue.split("#~#");
						double ddCount = ((Double)ht_tmp.get("WarnDDMsgRowCount")).doubleValue();
						ddCount += strArryMsgCnt.length;
						ht_tmp.put("WarnDDMsgRowCount", new Double(ddCount));
						if(ddCount > intMaxLogMsg)
						{
							if(ht_tmp.get("OneTimeWarnLogWriter") == null || !ht_tmp.get("OneTimeWarnLogWriter").equals("true"))	
							{	
							logToErrorFile("Warning", entity + " : " + reportingName, "DD Max Message Row count exceeds their limit(" + intMaxLogMsg + ") . Info :" + strTmp  + ", Measure: Warning logs");
							ht_tmp.put("OneTimeWarnLogWriter", "true");
							}
						}
						else
							ar_tmpList.add(ar_Data);
						strArryMsgCnt = null;
					}
					ht_tmp.put("WarnLogDD", ar_tmpList);
					ar_tmpList = null;
					incrementField(ht_tmp, "WarnLog", dblOne);
				}
				else if (dblMsgInfo >0)
				{
					// Later information and success logs only bump their counters; no row count or
					// drilldown list is kept for them.
					incrementField(ht_tmp, "InfoLog", dblOne);
				}
				else if (dblMsgSuccess > 0)
				{
					incrementField(ht_tmp, "SuccLog", dblOne);
				}
				if (dblMsgCancel > 0)
					incrementField(ht_tmp, "CancelMsg",dblMsgCancel);
				if (dblMsgError >0)
					incrementField(ht_tmp, "ErrorMsg",dblMsgError);
				if(dblMsgWarning > 0)
					incrementField(ht_tmp, "WarnMsg",dblMsgWarning);
				if(dblMsgInfo > 0)
					incrementField(ht_tmp, "InfoMsg",dblMsgInfo);	
				if(dblMsgSuccess > 0)
					incrementField(ht_tmp, "SuccMsg",dblMsgSuccess);						

				ht_ApplogObjList.put(strObjNameText + "#" + strObjSubName, ht_tmp);				
			}


		}
	}
	/**
	 * Fetches message details for every log in the BALHDR rows and stores each log's formatted
	 * messages in ht_DD_Msg_List. It returns false when the destination lookup, the function
	 * lookup or the call fails, and true otherwise, even when no messages pass the level filter.
	 */
	boolean getMsgDDList(ArrayList m_vtr_Data)
	{
			try
			{
				JCoDestinationManager.getDestination(destName);
			}
			catch(Exception e)
			{
				printOut("ERROR : Exception while getting destination with name " + destName + " : "  +  e.toString());
				logToErrorFile("ERROR", entity, "Exception while getting destination with name " + destName + " : "  +  e.toString());
				return false;
			}
			printOut("DEBUG : Got destination " + destName);			
			JCoFunction function =  getFunction("BAPI_APPLICATIONLOG_GETDETAIL");
			
			if ( function == null )
			{
				return false;
			}		
			function.getImportParameterList().setValue("LANGUAGE", "EN");
			function.getImportParameterList().setValue("TEXTFORMAT", "ASC");
			function.getImportParameterList().setValue("LINKPATTERN", "");
			ArrayList arlData = null;
			JCoTable table = function.getTableParameterList().getTable("LOGKEYS");
			
			table.setRow(m_vtr_Data.size());
			// Each BALHDR row contributes its LOGNUMBER, taken from position 1, as one key row.
			for(int i=0;i < m_vtr_Data.size();i++)
			{
				arlData = (ArrayList)m_vtr_Data.get(i);
				String strConversationid = arlData.get(1).toString();
				table.appendRow();
				table.setValue("LOGNUMBER",strConversationid);
				System.out.print(strConversationid + ",");
			}
			function.getTableParameterList().setValue("LOGKEYS", table);
				try
				{
					// The session is opened before the call and ended on both the failure and the
					// success path.
					setSessID();
					executeFunction(function,false);
		 		}
				catch(Exception e)
				{
					printOut("Error : Exception while executing BGRFC_HEALTHCHECK_RUNTIME : " +  e.toString());
					logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing BGRFC_HEALTHCHECK_RUNTIME : " +  e.toString());
					e.printStackTrace();
					endSession();
					return false;
				}
			endSession();
			
			// LOGDATA holds one row per message; rows are read by index through setRow.
			JCoTable tabLog = function.getTableParameterList().getTable("LOGDATA");
			Hashtable htVal = new Hashtable();
			StringBuffer finalBufferList = new StringBuffer();
			for(int i =0;i<tabLog.getNumRows();i++)
			{
				ArrayList tm_ttw = new ArrayList();
				tabLog.setRow(i);
				String conversationNo = tabLog.getString("LOGNUMBER");
				String msgNo = tabLog.getString("MSGNUMBER");
				String objName = tabLog.getString("OBJECT");
				String subObjName = tabLog.getString("SUBOBJECT");
				String extNo = tabLog.getString("EXTNUMBER");
				String msgType = tabLog.getString("TYPE");

				String msgIdent = tabLog.getString("ID");
				String attrib = tabLog.getString("NUMBER");
				String msgText = tabLog.getString("MESSAGE");
				String dtMsgLog = tabLog.getString("DATE");
				String tmMsgLog = tabLog.getString("TIME");
				String sapUser = tabLog.getString("USER");
				String msgDtTime = "";
				
				
				// The first message's object and subobject texts are always resolved and written
				// over any cached entry.
				if(i == 0)
				 {
					 String objNmRepName = getObjName(objName);
					 String subobjrepName = getObjSubName(objName,subObjName);
					 ht_Obj_Sub_List.put(objName, objNmRepName);
					 ht_Obj_Sub_List.put(subObjName, subobjrepName);
				 }
					
				String objNameText;
				if(ht_Obj_Sub_List.containsKey(objName))
                	objNameText = ht_Obj_Sub_List.get(objName).toString();
				else
					 objNameText = getObjName(objName);

				String subObjNameText;
				if(ht_Obj_Sub_List.containsKey(subObjName))
                	subObjNameText = ht_Obj_Sub_List.get(subObjName).toString();
				else
					subObjNameText = getObjSubName(objName,subObjName);
				
				if((objNameText != null &&  ht_Obj_Sub_List.size() == 0) || (objNameText != null &&  ht_Obj_Sub_List.containsKey(objName) == false))
					ht_Obj_Sub_List.put(objName, objNameText);
				if((subObjNameText != null &&  ht_Obj_Sub_List.size() == 0) || (subObjNameText != null &&  ht_Obj_Sub_List.containsKey(subObjName) == false))
					ht_Obj_Sub_List.put(subObjName, subObjNameText);

				// Built like the group key in addOneMetrics, so addOneMetrics can find these
				// messages by group name and log number.
				String strConName = objNameText.trim() + "#" + subObjNameText.trim();
				// Dashes are removed before slicing, so a dashed yyyy-MM-dd date becomes
				// dd/MM/yyyy followed by the raw time text.
				if(!dtMsgLog.equals("") && dtMsgLog.length() > 7)
				{
					dtMsgLog = dtMsgLog.replace("-","");
					msgDtTime = new StringBuffer(dtMsgLog.substring(6)).append("/").append(dtMsgLog.substring(4, 6)).append("/").append(dtMsgLog.substring(0,4)).append(" ").append(tmMsgLog).toString();					
				}
				// Known type codes become words; any other code is kept as received.
				if(msgType.equals("E") )
					msgType = "Error";
				else if(msgType.equals("W"))
					msgType = "Warning";
				else if(msgType.equals("A"))
					msgType = "Cancel";
				else if(msgType.equals("I"))
					msgType = "Information";
				else if(msgType.equals("S"))
					msgType = "Success";
				tm_ttw.add(msgNo);
				tm_ttw.add(msgType);
				tm_ttw.add(msgIdent);
				tm_ttw.add(msgText);
				tm_ttw.add(msgDtTime);
				
				// Collect only messages at or above the configured minimum level
				if(miniMsgLvl.equalsIgnoreCase("cancel"))
				{
					if(!(msgType.equalsIgnoreCase("information")) && !(msgType.equalsIgnoreCase("Error")) && !(msgType.equalsIgnoreCase("Warning")) && !(msgType.equalsIgnoreCase("success")))
					{
						// A new buffer starts when this log's key has no entry yet; after that,
						// entries are appended as "number | type | id | date time | text#~#", and
						// addOneMetrics counts them by that separator.
						if(htVal.get(strConName + "Msg" + conversationNo) == null)
							finalBufferList = new StringBuffer();

						finalBufferList.append(msgNo).append(" | ").append(msgType).append(" | ").append(msgIdent).append(" | ").append(msgDtTime).append(" | ").append(msgText).append("#~#");
						
						htVal.put(strConName + "Msg" + conversationNo, finalBufferList.toString());
					}
				}
				else if(miniMsgLvl.equalsIgnoreCase("error"))
				{
					if(!(msgType.equalsIgnoreCase("success")) && !(msgType.equalsIgnoreCase("Warning")) && !(msgType.equalsIgnoreCase("Information")))
					{
						if(htVal.get(strConName + "Msg" + conversationNo) == null)
							finalBufferList = new StringBuffer();
						finalBufferList.append(msgNo).append(" | ").append(msgType).append(" | ").append(msgIdent).append(" | ").append(msgDtTime).append(" | ").append(msgText).append("#~#");
						
						htVal.put(strConName + "Msg" + conversationNo, finalBufferList.toString());
					}
										
				}
				else if(miniMsgLvl.equalsIgnoreCase("warning"))
				{
					if(!(msgType.equalsIgnoreCase("success")) && !(msgType.equalsIgnoreCase("Information")))
					{
						if(htVal.get(strConName + "Msg" + conversationNo) == null)
							finalBufferList = new StringBuffer();
						finalBufferList.append(msgNo).append(" | ").append(msgType).append(" | ").append(msgIdent).append(" | ").append(msgDtTime).append(" | ").append(msgText).append("#~#");
						htVal.put(strConName + "Msg" + conversationNo, finalBufferList.toString());
					}
							
				}
				else if(miniMsgLvl.equalsIgnoreCase("Information"))
				{
					if(!(msgType.equalsIgnoreCase("success")))
					{
						if(htVal.get(strConName + "Msg" + conversationNo) == null)
							finalBufferList = new StringBuffer();
						finalBufferList.append(msgNo).append(" | ").append(msgType).append(" | ").append(msgIdent).append(" | ").append(msgDtTime).append(" | ").append(msgText).append("#~#");
						htVal.put(strConName + "Msg" + conversationNo, finalBufferList.toString());
					}							
				}
				else if(miniMsgLvl.equalsIgnoreCase("success"))
				{
					if(htVal.get(strConName + "Msg" + conversationNo) == null)
							finalBufferList = new StringBuffer();
					finalBufferList.append(msgNo).append(" | ").append(msgType).append(" | ").append(msgIdent).append(" | ").append(msgDtTime).append(" | ").append(msgText).append("#~#");
							htVal.put(strConName + "Msg" + conversationNo, finalBufferList.toString());											
				}
				
			}
			// Replaced on every call, so only the current run's message texts are visible to
			// addOneMetrics.
			ht_DD_Msg_List.put("DDMsgList", htVal);
			printOut("DDMSGLIST " + ht_DD_Msg_List);
		return true;
		
	}
	/**
	 * Adds value to a field, rounded to two places by roundDouble. A non-negative value is added
	 * to a non-negative current value, or replaces an absent or negative one: 3 plus 2 gives 5,
	 * and -5 plus 2 gives 2. A value of exactly -5 is stored only when the field is absent, and
	 * any other negative value is printed and ignored.
	 */
	void incrementField(Hashtable objHash, String field, double value)
	{
		Double currVal = (Double) objHash.get(field);
         		double correctedValue = 0;
		if(value >= 0)
		{
		if(currVal == null)
		{
			correctedValue = value;
		}
		else if(currVal >= 0)
		{
	// Init value has run sucessfully before.
		 correctedValue = value + currVal;
		}
		else
			// Init val was fail earlier when calling JCO
			correctedValue = value;
		
		objHash.put(field, new Double(roundDouble(correctedValue, 2)));
		}
		else if(value != -5)
		{
			
			printOut("ERROR !!!! TRYING TO INCREMENT WITH NEGATIVE VAL NOT -5. fieldName = " + field + ", Val = " + value +" tbl = " + objHash);
		}
		else
		{
			if(currVal == null)
			objHash.put(field, new Double(roundDouble(value, 2)));
		}
		
	}

	/**
	 * Returns the drilldown list stored under fld (such as "CanLogDD") in group uname from the
	 * last published table, or null with a log line when the server table, the group or the list
	 * is missing or empty. fld must name an ArrayList entry; a metric key such as "TotalLog" holds
	 * a Double and the cast throws.
	 */
	public ArrayList getUserDDLists(String uname, String fld)
	{
		synchronized(thisServer)
	  	{
		String thisFunction = "getUserDDLists";
		  
		Hashtable usersTbl = null;

		usersTbl = (Hashtable)ht_users.get(thisServer);
		
		Hashtable userTbl = null;

		String user = null;
		ArrayList ar_ddtblList = null;

		if (usersTbl != null && usersTbl.size() > 0)   // users
		{
		  user = uname;


		  	printOut("Got data for user " + user);

			userTbl = (Hashtable)usersTbl.get(user);



			if (userTbl != null && userTbl.size() > 0) //user
			{
				
				ar_ddtblList = (ArrayList)userTbl.get(fld);
				if (ar_ddtblList == null)
				{
					printOut(thisFunction +  " : No ddList found for user " + user + " and ddField " + fld);
					return null;
				}

				return ar_ddtblList;
			}
			else
			{
				printOut(thisFunction + " userTbl is empty for user " + user + " and ddField " + fld);
				return null;
			}
		}
		else
		{
			printOut(thisFunction + " usersTbl is empty. Processing user " + user + " and ddField " + fld);
			return null;
		}

	  }

	}

	/**
	 * Same lookup and null cases as getUserDDLists under the same lock on thisServer; only the log
	 * label differs.
	 */
	public ArrayList getDDLists(String uname, String fld)
	{

		synchronized(thisServer)
	  	{
		String thisFunction = "getUserDD";
		  
		Hashtable usersTbl = null;

		usersTbl = (Hashtable)ht_users.get(thisServer);
		if (usersTbl != null && usersTbl.size() > 0)   // users
		{
			Hashtable userTbl = null;
			userTbl = (Hashtable)usersTbl.get(uname);
			if (userTbl != null && userTbl.size() > 0) //user
			{
				ArrayList ar_ddtblList = (ArrayList)userTbl.get(fld);
				if (ar_ddtblList == null)
				{
					printOut(thisFunction +  " : No ddList found for user " + uname + " and ddField " + fld);
					return null;
				}

				return ar_ddtblList;
			}
			else
			{
				printOut(thisFunction + " userTbl is empty for user " + uname + " and ddField " + fld);
				return null;
			}
		}
		else
		{
			printOut(thisFunction + " usersTbl is empty. Processing user " + uname + " and ddField " + fld);
			return null;
		}

	  }

	}


	/**
	 * Prints every entry of entityTbl through printOneTbl; each value must be a Hashtable of
	 * metrics.
	 */
	void printMeasForEntity(Hashtable entityTbl, String entityName)
	{
		printOut("Printing measures for all " + entityName);
	  String entity = null;
	  Hashtable entityMeasTbl = null;
	  Enumeration keyEnum = entityTbl.keys();
	  while (keyEnum.hasMoreElements() )
	  {
		entity = (String)keyEnum.nextElement();
		printOut("printing measures for " + entity);
		entityMeasTbl = (Hashtable)entityTbl.get(entity);
		printOneTbl(entityMeasTbl);
	  }
	}

	/**
	 * Prints metrics in finalMetricsList order, numbered from 1; a metric missing from the table
	 * prints as null.
	 */
	void printOneTbl(Hashtable measTbl)
	{
		String meas = null;
		for(int i = 0; i < finalMetricsList.size(); i++)
		{
			meas = (String)finalMetricsList.get(i);
			printOut((i + 1) + ".) " + meas + " = " + measTbl.get(meas));
		}
	}
	/**
	 * Command-line entry that runs one collection directly, without getData's per-host lock.
	 */
	public static void main(String args[])
	{

		
		// Only the first "-password" value is replaced in place by EgCrypt.decrypt before the
		// constructor reads args; a trailing "-password" with no value throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < args.length; i++)
		{
      		if (args[i].equalsIgnoreCase("-password"))
		  	{
		  		args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		GtApplLogJco3Test tester = new GtApplLogJco3Test(args);
		tester.collectDataFromSAP(); 

	}


}
