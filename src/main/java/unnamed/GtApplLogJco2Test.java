/*
 * Measures application-log activity on an SAP system over the last measure period. It reads log
 * headers from BALHDR through getTblData, calls BAPI_APPLICATIONLOG_GETDETAIL for their messages,
 * and counts logs and messages, with per-minute rates, for each pair of object and subobject
 * texts. getData lets only one collection per target host run at a time and calls
 * collectDataFromSAP. That method runs getMsgDDList before addOneMetrics, because addOneMetrics
 * reads the message strings and the name cache that getMsgDDList fills, and then sums every pair
 * into an "ALL" entry. Results go into the static ht_users under thisServer, where getUserDDLists
 * and getDDLists read the drill-down row lists.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Each instance works for the server held in thisServer, and its finished metrics are shared with
 * other instances through the static ht_users table under that server name.
 */
public class GtApplLogJco2Test extends AsAbapTblJco2Base{

    /**
     * Measure period in seconds multiplied by the server's CPU count, set once in the constructor;
     * for example 60000 ms with 4 CPUs gives 240.0.
     */
    double totalTime;
   Hashtable ht_userData = new Hashtable();	
   protected Hashtable ht_prevGuiNetTimes = null;

    /**
     * Maps each targetHost to its own lock object, so collections for the same host run one after
     * another while different hosts run in parallel; static, so it spans all instances.
     */
    private static Hashtable syncHash = new Hashtable();
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * -5 marks a metric as not available; incrementField replaces it with the first real value
	 * rather than adding to it.
	 */
	public static final Double NADbl = new Double(-5);
	public static final Double initDbl = new Double(0);
	//Making Static String objects
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");
	/**
	 * Text form of NADbl, since Double -5 prints as "-5.0"; used to pad drill-down rows where no
	 * value exists.
	 */
	private static final String NAStr = new String("-5.0");

	/**
	 * Column order requested from BALHDR; addOneMetrics reads each row by position 0 to 25 in
	 * exactly this order, so adding, removing or reordering entries shifts every field it reads.
	 */
	public static final ArrayList stepColsList = new ArrayList();

	protected static final Hashtable dummyMeasTbl = new Hashtable();
	/**
	 * The 18 metric names in output order; collectDataFromSAP relies on index 0 being TotalLog and
	 * index 1 being TotalMsg.
	 */
	protected static final ArrayList finalMetricsList = new ArrayList();
	protected static final ArrayList dummyMeasuresList = new ArrayList();
	/**
	 * Static map from server name to the finished metric map of that server's last collection,
	 * replaced at the start of each collection.
	 */
	protected static Hashtable ht_users	= new Hashtable();

	/**
	 * Rebuilt by each collection: maps "objectText#subobjectText" to that pair's metric table,
	 * plus the summed "ALL" entry.
	 */
	Hashtable ht_ApplogObjList = new Hashtable();
	/**
	 * Holds a single entry, "DDMsgList", which maps a pair key plus "Msg" plus a log number to the
	 * joined message text of that log.
	 */
	Hashtable ht_DD_Msg_List = new Hashtable();
	/**
	 * Cache of code to description text, shared by object and subobject codes and kept for the
	 * life of the instance, so lookups in BALOBJT and BALSUBT happen once per code.
	 */
	Hashtable ht_Obj_Sub_List = new Hashtable();

	double dblResptime = 0;
	/**
	 * intMaxLogMsg caps the summed drill-down message count per pair before further log rows are
	 * left out of CanLogDD, ErrLogDD and WarnLogDD.
	 */
	int MeasurePeriodMin = 0,intMaxLogMsg = 0; 
	/**
	 * One of cancel, error, warning, information or success (any case), or empty when the
	 * parameter is not set; it decides which message types getMsgDDList keeps.
	 */
	String miniMsgLvl = null;

	/**
	 * Shared by every instance and not thread-safe on its own, so each format call locks on the
	 * formatter itself.
	 */
	public static SimpleDateFormat utcDtFrmt = new SimpleDateFormat("yyyyMMddHHmmss");
	static{
		utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		// populate step cols list
		stepColsList.add( "MANDANT" );
		stepColsList.add( "LOGNUMBER" );
		stepColsList.add( "OBJECT" );
		stepColsList.add( "SUBOBJECT" );
		stepColsList.add( "EXTNUMBER" );
		stepColsList.add( "ALDATE" );
		stepColsList.add( "ALTIME" );
		stepColsList.add( "ALUSER" );
		stepColsList.add( "ALTCODE" );
		stepColsList.add( "ALPROG" );
		stepColsList.add( "ALMODE" );
		stepColsList.add( "PROBCLASS" );
		stepColsList.add( "LOG_HANDLE" );       
		stepColsList.add( "TABNAME" );
		stepColsList.add( "MSG_CNT_AL" );
		stepColsList.add( "MSG_CNT_A" );
		stepColsList.add( "MSG_CNT_E" );
		stepColsList.add( "MSG_CNT_W" );
		stepColsList.add( "MSG_CNT_I" );
		stepColsList.add( "MSG_CNT_S" );
		stepColsList.add( "LAST_MSGNR" );
		stepColsList.add( "MSG_CNT_P1" );
		stepColsList.add( "MSG_CNT_P2" );
		stepColsList.add( "MSG_CNT_P3" );
		stepColsList.add( "MSG_CNT_P4" );
		stepColsList.add( "CLIENT_CRE" );   
		
		// table level structure for output
		
		dummyMeasTbl.put( "TotalLog", NADbl );
		finalMetricsList.add( "TotalLog" );
		dummyMeasTbl.put( "TotalMsg", NADbl );
		finalMetricsList.add( "TotalMsg" );
		dummyMeasTbl.put( "LogRate", NADbl );
		finalMetricsList.add( "LogRate" );
		dummyMeasTbl.put( "MsgRate", NADbl );
		finalMetricsList.add( "MsgRate" );
		dummyMeasTbl.put( "CancelLog", NADbl );
		finalMetricsList.add( "CancelLog" );
		dummyMeasTbl.put( "ErrorLog", NADbl );
		finalMetricsList.add( "ErrorLog" );
		dummyMeasTbl.put( "WarnLog", NADbl );
		finalMetricsList.add( "WarnLog" );
		dummyMeasTbl.put( "InfoLog", NADbl );
		finalMetricsList.add( "InfoLog" );
		dummyMeasTbl.put( "SuccLog", NADbl );
		finalMetricsList.add( "SuccLog" );
		dummyMeasTbl.put( "CancelMsg", NADbl );
		finalMetricsList.add( "CancelMsg" );
		dummyMeasTbl.put( "ErrorMsg", NADbl );
		finalMetricsList.add( "ErrorMsg" );
		dummyMeasTbl.put( "WarnMsg", NADbl );
		finalMetricsList.add( "WarnMsg" );
		dummyMeasTbl.put( "InfoMsg", NADbl );
		finalMetricsList.add( "InfoMsg" );
		dummyMeasTbl.put( "SuccMsg", NADbl );
		finalMetricsList.add( "SuccMsg" );
		dummyMeasTbl.put( "VyImpMsg", NADbl );
		finalMetricsList.add( "VyImpMsg" );
		dummyMeasTbl.put( "ImpMsg", NADbl );
		finalMetricsList.add( "ImpMsg" );
		dummyMeasTbl.put( "MedMsg", NADbl );
		finalMetricsList.add( "MedMsg" );
		dummyMeasTbl.put( "AddInfoMsg", NADbl );
		finalMetricsList.add( "AddInfoMsg" );
		
		// Initializing Arraylist dummyMeasuresList with 18 NA values
		for(int i=0;i<18;i++)
			dummyMeasuresList.add(NADbl);
		
		
		

	}
	
	/**
	 * Returns the UTC stamp for now minus period milliseconds, in the yyyyMMddHHmmss pattern; a
	 * period of 900000 gives the stamp for 15 minutes ago.
	 */
	private String currentUTCTimeStampString( long period )
	{
		Date dt_date = new Date();
		dt_date.setTime( dt_date.getTime() - period );
		String myDate;
		// Locking on the shared formatter stops two threads from corrupting its internal calendar
		// while formatting at the same time.
		synchronized (utcDtFrmt) {
			myDate = utcDtFrmt.format( dt_date );
		}
		printOut( " DEBUG  : UTC Time stamp  :" + myDate );
		return myDate;

	}
	/**
	 * Joins stepColsList into the field list for the BALHDR read, for example
	 * "MANDANT,LOGNUMBER,...,CLIENT_CRE" across all 26 names.
	 */
	private String getFldCSV()
	{
		StringBuffer collString = new StringBuffer();
		int i=0;
		for( ;i < stepColsList.size() -1 ;i++ ){
			collString.append( (String) stepColsList.get(i) ).append( "," );
		}
		// The loop stops one short, so the last name is added without a trailing comma.
		collString.append( (String) stepColsList.get(i) );
		printOut("DEEP DEBUG : fields CSV is " + collString.toString());
		return collString.toString();
	}

	/**
	 * The base constructor parses args first, so measurePeriod, thisServer and ht_NumCPUs are set
	 * before this body uses them; the server must have an entry in ht_NumCPUs or the cast fails.
	 */
	public GtApplLogJco2Test(String args[]){
		super(args);
		isDynamicInfoTest = true;
		printOut("Measure period is " + measurePeriod);
		totalTime = measurePeriod * ((Integer)ht_NumCPUs.get(thisServer)).intValue() / 1000.0;
		printOut("Total measure period is " + totalTime);
	
		ht_ApplogObjList = new Hashtable();

		
		
		miniMsgLvl = getValueForParam("Minimum_msg_level");
		// An empty level matches none of the names getMsgDDList checks, so with the parameter
		// unset no messages are kept.
		if(miniMsgLvl == null) miniMsgLvl = "";
		String maxmsg = getValueForParam("Max_applog_msgs");
		// Defaults the cap to 500 messages; a value that is not an integer makes Integer.valueOf
		// throw out of the constructor.
		if(maxmsg == null){
			intMaxLogMsg = 500;
		}
		else{
			intMaxLogMsg = Integer.valueOf(maxmsg).intValue();
		}
		
	}


    /**
     * Returns the finished pair map for thisServer, or null only when an exception escapes the
     * collection; a collection that fails inside collectDataFromSAP still yields the empty table
     * it stored first.
     */
    Hashtable getData(){
        try{
            	long startTm = 0;
			startTm = System.currentTimeMillis();
		
		int attmpts = 0;
		String intervl = null;

		String syncStr = null;
		syncStr = (String)syncHash.get(targetHost);
		// The first lookup avoids taking the global lock once a host already has its lock object;
		// the second lookup inside the lock stops two threads from each creating one.
		if (syncStr == null) {
			//Sync code outside will be seeked only when syncStr in null
			synchronized(syncString) {
				syncStr = (String)syncHash.get(targetHost);
				if (syncStr == null) {
					// A fresh String is stored, so the lock belongs to this map and is not shared
					// with the caller's targetHost string.
					syncHash.put(targetHost, new String(targetHost));
					syncStr = (String)syncHash.get(targetHost);
				}
			}
		}
		//Finally Synced on Targethost specific object
		synchronized (syncStr) {
			// Whole minutes from milliseconds: 900000 ms gives 15; any part of a minute is
			// dropped.
			MeasurePeriodMin = (int)measurePeriod / 60000;
			collectDataFromSAP();
			return (Hashtable)ht_users.get(thisServer);
		} // end of synchronized(syncStr){...
        }
        catch(Exception exc1 )
        {
            printOut("Exception in Applog getData method " + exc1.getMessage());
        }
	return null;
    }

    /**
     * Runs one full collection for thisServer and returns false when the window cannot be found or
     * any step throws; exceptions are logged and not rethrown.
     */
    boolean collectDataFromSAP(){
        try{
		// Clears the previous result first, so a collection that fails leaves an empty map rather
		// than the old metrics.
		ht_users.put(thisServer,new Hashtable());
        ht_ApplogObjList = new Hashtable();
		getDefaultTimeZone();

		String strFromDt = null;
		String strFromTm = null;
		String strToDt = null;
		String strToTm = null;
		
		ArrayList dateTimeList = null;
		// The list holds the end date, end time, start date and start time in that order, and null
		// means no window, so nothing is collected.
		if((dateTimeList = getEndAndStartTimestamps(measurePeriod))==null) return false;
		strToDt = (String) dateTimeList.get(0);
		strToTm = (String) dateTimeList.get(1);
		strFromDt = (String) dateTimeList.get(2);
		strFromTm = (String) dateTimeList.get(3);
				
		
		printOut("Trying to fetch records from : " + strFromDt  + " " + strFromTm + " To " + strToDt + " " + strToTm);

		// Date and time are combined: the time bound applies only on the start and end days, so a
		// window that crosses midnight or spans several days keeps every row inside it.
		String aldateClause1 = "( ALDATE > '" + strFromDt + "' OR ( ALDATE = '" + strFromDt + "'";
		// Both bounds are strict, so a header stamped exactly at the start or end time is left
		// out; the four pieces only balance their parentheses when kept in this order, each
		// opening a group the next one closes.
		String aldateClause2 = "AND ALTIME > '" + strFromTm + "' ) )";
		String aldateClause3 = "AND ( ALDATE < '" + strToDt + "' OR ( ALDATE = '" + strToDt + "'";
		String aldateClause4 = "AND ALTIME < '" + strToTm +"' ) )";

		ArrayList whereClauseList = new ArrayList();
		whereClauseList.add(aldateClause1);
		whereClauseList.add(aldateClause2 );
		whereClauseList.add(aldateClause3);
		whereClauseList.add(aldateClause4);

	// Each returned row is an ArrayList of column values in stepColsList order.
	ArrayList logList = getTblData( "BALHDR", getFldCSV(), whereClauseList  );
	ArrayList dynamicList = new ArrayList();
	// getMsgDDList must succeed first because addOneMetrics reads the "DDMsgList" entry it stores;
	// if the call fails, for example when logList is null and size() throws inside its try block,
	// no metrics are counted for this run.
	if(getMsgDDList(logList))
		addOneMetrics(logList);
	
	// Keys are read from a copy because the loop below puts "ALL" into the map it is walking.
	Enumeration usersEnum = ((Hashtable) ht_ApplogObjList.clone()).keys();
	String user = null;
	Hashtable userTbl = null;
	Double mVal = null;
	int tempInt = 0;
	double allUsers = 0;
	
	// Per-minute rates for "ALL" divide by whole minutes of the measure period; 900000 ms gives
	// 15.0.
	tempInt = (int)measurePeriod / 60000;
	Double tempDbl = new Double(tempInt);
	while(usersEnum.hasMoreElements()){
		user = (String) usersEnum.nextElement();
		printOut("Got data for user " + user);
		userTbl = (Hashtable) ht_ApplogObjList.get(user);
		// "ALL" is the running sum being built, so it is never added to itself.
		if(user.equals("ALL"))
			continue;
		for (int j=0; j<finalMetricsList.size(); j++){
			mVal = (Double)userTbl.get(finalMetricsList.get(j));
			Hashtable allUserTbl = (Hashtable) ht_ApplogObjList.get("ALL");
			if(allUserTbl == null)
				allUserTbl = new Hashtable();
			// A pair lacking this metric sets the ALL value to NaDbl, overwriting any sum built so
			// far.
			if(mVal == null) {
				allUserTbl.put(finalMetricsList.get(j),NaDbl);
			} else{
				// Real values add up across pairs: 3 error logs in one pair and 2 in another give
				// ALL an ErrorLog of 5.0.
				if (mVal != NaDbl) {
					if (allUserTbl.containsKey(finalMetricsList.get(j))) {
						mVal = mVal + (Double)allUserTbl.get(finalMetricsList.get(j));
					}
					allUserTbl.put(finalMetricsList.get(j), mVal);
				} else if(mVal == NaDbl){
					if (allUserTbl.containsKey(finalMetricsList.get(j))){
						mVal = (Double)allUserTbl.get(finalMetricsList.get(j));
					}
					allUserTbl.put(finalMetricsList.get(j), mVal);
				}
			}
		        ht_ApplogObjList.put("ALL", allUserTbl);	
		}
		allUsers++;
	}
	
	// Summing rates would be wrong for ALL, so LogRate and MsgRate are recomputed from the summed
	// totals: 30 logs in a 15-minute period give 2.0, rounded to two decimals.
	Hashtable tbls = (Hashtable) ht_ApplogObjList.get("ALL");
	if(tbls != null){
		Double nLog = (Double)tbls.get(finalMetricsList.get(0));
		double nLogVal = (nLog/tempDbl);
		if(nLog != NaDbl)
		   tbls.put("LogRate", new Double(roundDouble(nLogVal, 2)));
                Double nMsg = (Double)tbls.get(finalMetricsList.get(1));
                double nMsgVal = (nMsg/tempDbl);
		if(nMsg != NaDbl)
                   tbls.put("MsgRate", new Double(roundDouble(nMsgVal, 2)));
	}
	// Publishes the new map, with its "ALL" entry, so getData and the drill-down getters see it.
	ht_users.put(thisServer,ht_ApplogObjList);
	printOut("user output :"+ ht_users);
	return true;
    }catch(Exception exc) {
	printOut("Exception in Applog collectDataFromSAP method " + exc.getMessage());
	logToErrorFile("ERROR" , entity + " : " + reportingName, "Exception in Applog collectDataFromSAP method " + exc.getMessage() );
	return false;
    }
  }


    /**
     * Looks up the English description of an application-log object in BALOBJT and returns the
     * first OBJTXT; with no match it returns the code itself, and with a null code it returns
     * null.
     */
    String getObjName(String objName){

	String l_OBJNAME = null;
	if(objName != null){
		
		ArrayList whereList = new ArrayList();

		whereList.add("SPRAS = 'EN'");
		// The code is put into the condition inside single quotes as is.
		whereList.add("AND OBJECT = '" + objName + "'");
		
		ArrayList resultList = getTblData( "BALOBJT", "OBJTXT", whereList  );
		if( (resultList == null) || ( resultList.size() == 0 ) ) {
			return objName;
		}
		ArrayList resultList1 = (ArrayList)resultList.get(0);
		l_OBJNAME = resultList1.get(0).toString();
	
	}

	return l_OBJNAME;
    }

    /**
     * Looks up the English description of a subobject of the given object in BALSUBT; with no
     * match it returns the subobject code, or "No sub object" when that code is empty, and null
     * when either argument is null.
     */
    String getObjSubName(String objName,String subObjName){

	String l_SUBOBJNAME = null;
	if(objName != null && subObjName != null){
	ArrayList whereList = new ArrayList();
	
		whereList.add("SPRAS = 'EN'");
		whereList.add("AND OBJECT = '" + objName + "'");
		whereList.add("AND SUBOBJECT = '" + subObjName + "'");

		ArrayList resultList = getTblData( "BALSUBT", "SUBOBJTXT", whereList  );
		if( (resultList == null) || ( resultList.size() == 0 ) ) {
			if(!subObjName.equals("")){
				return subObjName;
				} else
					return "No sub object";
		}
		ArrayList resultList1 = (ArrayList)resultList.get(0);
		l_SUBOBJNAME = resultList1.get(0).toString();
	}
	return l_SUBOBJNAME;
    }

    /**
     * Turns each BALHDR row into counts on the metric table of its pair key in ht_ApplogObjList,
     * and appends the row to a drill-down list for cancel, error or warning logs. It must run
     * after getMsgDDList, which fills the "DDMsgList" entry and the name cache used here. A
     * non-numeric counter or problem class makes valueOf throw, which ends the whole collection.
     */
    void addOneMetrics(ArrayList resultList){
		String l_OBJNAME = null, l_SUBOBJNAME = null;
		Double one = new Double(1);
		int timePd = 0;
		// Rates divide by whole minutes of the measure period, 15 for 900000 ms.
		timePd = (int)measurePeriod / 60000;
		Double timePdDbl = new Double(timePd);
		for (int i=0;i < resultList.size() ;i++ ){

			Hashtable userTbl = new Hashtable();
			userTbl = new Hashtable();
			ArrayList values = new ArrayList();
			values = (ArrayList)resultList.get(i);
			// Positions follow stepColsList, so index 2 is OBJECT and index 14 is MSG_CNT_AL.
			String MANDANT  = values.get(0).toString();
			String LOGNUMBER = values.get(1).toString();
			String OBJECT = values.get(2).toString();
			String OBJTXT = null;
			String SUBOBJTXT = null;
			String SUBOBJECT = values.get(3).toString();
			String EXTNUMBER = values.get(4).toString();
			String ALDATE = values.get(5).toString();
			String ALTIME = values.get(6).toString();
			String ALUSER = values.get(7).toString();
			String ALTCODE = values.get(8).toString();
			String ALPROG = values.get(9).toString();
			String ALMODE = values.get(10).toString();
			String PROBCLASS = values.get(11).toString();
			String LOG_HANDLE = values.get(12).toString();
			String TABNAME = values.get(13).toString();
			String MSG_CNT_AL = values.get(14).toString();
			String MSG_CNT_A = values.get(15).toString();
			String MSG_CNT_E = values.get(16).toString();
			String MSG_CNT_W = values.get(17).toString();
			String MSG_CNT_I = values.get(18).toString();
			String MSG_CNT_S = values.get(19).toString();
			String LAST_MSGNR = values.get(20).toString();
			String MSG_CNT_P1 = values.get(21).toString();
			String MSG_CNT_P2 = values.get(22).toString();
			String MSG_CNT_P3 = values.get(23).toString();
			String MSG_CNT_P4   = values.get(24).toString();
			String CLIENT_CRE = values.get(25).toString();


			String strALDATE    = "";
			String strALTIME    = "";
			StringBuffer logTmStr = new StringBuffer();


			// Val1 is the total message count of the log; Val2 to Val6 count its cancel, error,
			// warning, information and success messages.
			Double Val1 = Double.valueOf(MSG_CNT_AL);
			Double Val2 = Double.valueOf(MSG_CNT_A);
			Double Val3 = Double.valueOf(MSG_CNT_E);
			Double Val4 = Double.valueOf(MSG_CNT_W);
			Double Val5 = Double.valueOf(MSG_CNT_I);
			Double Val6 = Double.valueOf(MSG_CNT_S);
			Double Val7 = Double.valueOf(MSG_CNT_P1);
			Double Val8 = Double.valueOf(MSG_CNT_P2);
			Double Val9 = Double.valueOf(MSG_CNT_P3);
			Double Val10 = Double.valueOf(MSG_CNT_P4);
			ArrayList dynamicDDMsg = new ArrayList();
			// A date of at least 8 characters in YYYYMMDD form is shown as DD/MM/YYYY; shorter or
			// empty values stay empty.
			if(!(ALDATE.equals(""))){
			if(ALDATE.length() > 7){
			strALDATE = ALDATE.substring(6) +"/"+ ALDATE.substring(4,6) +"/"+ ALDATE.substring(0,4);
			}
			}
			// A time such as "143005" becomes "14:30:05"; values under 6 characters stay empty.
			if(!(ALTIME.equals(""))){
			if(ALTIME.length() > 5){
			strALTIME = ALTIME.substring(0,2) +":"+ ALTIME.substring(2,4) +":"+ ALTIME.substring(4);
			}
			}
			logTmStr.append(MANDANT);
			dynamicDDMsg.add(MANDANT);
			dynamicDDMsg.add(LOGNUMBER);
			dynamicDDMsg.add(EXTNUMBER);
			dynamicDDMsg.add(strALDATE+" "+strALTIME);
			dynamicDDMsg.add(ALUSER);
			dynamicDDMsg.add(ALTCODE);
			dynamicDDMsg.add(ALPROG);
			String strAlMode = null;
				// Any mode other than B, D or I, including an empty one, is shown as "Auto ABAP".
				if(ALMODE.equalsIgnoreCase("B"))
						strAlMode = "Batch processing";
				else if (ALMODE.equalsIgnoreCase("D"))
						strAlMode = "Dialog processing";
				else if (ALMODE.equalsIgnoreCase("I"))
					 strAlMode = "Batch input processing";
				else
					 strAlMode = "Auto ABAP";
			dynamicDDMsg.add(strAlMode);
                		
			String strProbclass = null;
				// Classes 1 to 4 get a label and any other number gets "Other"; a non-numeric
				// class throws.
				if(Long.valueOf(PROBCLASS).longValue() == 1)
						strProbclass = "Very Important";
				else if (Long.valueOf(PROBCLASS).longValue() == 2)
						strProbclass = "Important";
				else if (Long.valueOf(PROBCLASS).longValue() == 3)
					 strProbclass = "Medium";
				else if (Long.valueOf(PROBCLASS).longValue() == 4)
					 strProbclass = "Additional Information ";
				else
					 strProbclass = "Other";
			dynamicDDMsg.add(strProbclass);
			dynamicDDMsg.add(LOG_HANDLE);
			dynamicDDMsg.add(TABNAME);
			dynamicDDMsg.add(MSG_CNT_AL);
			dynamicDDMsg.add(MSG_CNT_A);
			dynamicDDMsg.add(MSG_CNT_E);
			dynamicDDMsg.add(MSG_CNT_W);
			dynamicDDMsg.add(MSG_CNT_I);
			dynamicDDMsg.add(MSG_CNT_S);
			dynamicDDMsg.add(MSG_CNT_P1);
			dynamicDDMsg.add(MSG_CNT_P2);
			dynamicDDMsg.add(MSG_CNT_P3);
			dynamicDDMsg.add(MSG_CNT_P4);
			dynamicDDMsg.add(CLIENT_CRE);
			// Five placeholder columns and a fixed date pad the row to the layout of the
			// drill-down output; the message string is appended as the last column further down.
			dynamicDDMsg.add(NAStr);
			dynamicDDMsg.add(NAStr);
			dynamicDDMsg.add(NAStr);
			dynamicDDMsg.add(NAStr);
			dynamicDDMsg.add(NAStr);
			dynamicDDMsg.add("01/01/1970 00:00:00");
			logTmStr.append(MANDANT);
			logTmStr.append("~!~");
			logTmStr.append(LOGNUMBER);
			logTmStr.append("~!~");
			logTmStr.append(EXTNUMBER);
			logTmStr.append("~!~");
			logTmStr.append(strALDATE+" "+strALTIME);
			logTmStr.append("~!~");
			logTmStr.append(ALUSER);
			logTmStr.append("~!~");
			logTmStr.append(ALTCODE);
			logTmStr.append("~!~");
			logTmStr.append(ALPROG);
			logTmStr.append("~!~");
			logTmStr.append(strAlMode);
			logTmStr.append("~!~");
			logTmStr.append(strProbclass);
			logTmStr.append("~!~");
			logTmStr.append(LOG_HANDLE);
			logTmStr.append("~!~");
			logTmStr.append(TABNAME);
			logTmStr.append("~!~");
			logTmStr.append(MSG_CNT_AL);
			logTmStr.append("~!~");
			// Uses the cached text when present and only otherwise queries the text tables.
			if(ht_Obj_Sub_List.containsKey(OBJECT)){
				l_OBJNAME = ht_Obj_Sub_List.get(OBJECT).toString();
			}else{
				l_OBJNAME =  getObjName(OBJECT);
			}
			if(ht_Obj_Sub_List.containsKey(SUBOBJECT)){
				l_SUBOBJNAME = ht_Obj_Sub_List.get(SUBOBJECT).toString();
			}
			else
				l_SUBOBJNAME = getObjSubName(OBJECT,SUBOBJECT);
			
				// Both branches store the text only when the code is not yet cached, so the first
				// text found for a code wins.
				if(( l_OBJNAME != null) && (ht_Obj_Sub_List.size() == 0)){
					ht_Obj_Sub_List.put(OBJECT,l_OBJNAME);
				}else if(( l_OBJNAME != null) && (!ht_Obj_Sub_List.containsKey(OBJECT))){
					ht_Obj_Sub_List.put(OBJECT,l_OBJNAME);
				}
				
				if(( l_SUBOBJNAME != null) && (ht_Obj_Sub_List.size() == 0)){
					ht_Obj_Sub_List.put(SUBOBJECT,l_SUBOBJNAME);
				}
				else if((l_SUBOBJNAME != null) && (!ht_Obj_Sub_List.containsKey(SUBOBJECT))){
					ht_Obj_Sub_List.put(SUBOBJECT,l_SUBOBJNAME);
				}
				// Pairs are keyed by description text rather than code, for example "Sales#No sub
				// object"; getMsgDDList builds the same key, which is why both read the same
				// cache.
				String AppLogKey = l_OBJNAME.trim()+"#"+ l_SUBOBJNAME.trim();
				userTbl = (Hashtable) ht_ApplogObjList.get(AppLogKey);
				
				// The message string of this log, or "-" when getMsgDDList kept none for it; "-"
				// has length 1, which the length checks below use to tell the two apart.
				String mypp = (String)(((Hashtable)ht_DD_Msg_List.get("DDMsgList")).get(AppLogKey+"Msg"+LOGNUMBER));	
				if(mypp == null) mypp = "-";
				logTmStr.append(mypp);
				dynamicDDMsg.add(mypp);
				
				// First log seen for this pair: totals start from this row and every counter is
				// set to 0 so later increments add to a real value.
				if(userTbl == null ){
					
					userTbl = new Hashtable();
					ht_ApplogObjList.put(AppLogKey,userTbl);
					incrementField( userTbl, "TotalLog", 1 );
					
					// With one log and 15 minutes, LogRate is 1/15 rounded to 0.07; MsgRate is
					// this log's message total divided the same way.
					double nNewLogVal = (one/timePdDbl);
					userTbl.put( "TotalMsg", Val1);
					userTbl.put( "LogRate", new Double(roundDouble(nNewLogVal, 2)));
					userTbl.put("MsgRate", new Double(roundDouble(((double)Val1/timePdDbl.doubleValue()),2)));
					
					incrementField( userTbl, "CancelLog", 0.0d );
				    	incrementField( userTbl, "ErrorLog", 0.0d );
					incrementField( userTbl, "WarnLog", 0.0d );
					incrementField( userTbl, "InfoLog", 0.0d );
					incrementField( userTbl, "SuccLog", 0.0d );
				    	incrementField(userTbl,"CanDDMsgRowCount", 0.0);
				    	incrementField(userTbl,"ErrorDDMsgRowCount", 0.0);
				    	incrementField(userTbl,"WarnDDMsgRowCount", 0.0);
				    	incrementField(userTbl,"InfoDDMsgRowCount", 0.0);
				    	incrementField(userTbl,"SuccDDMsgRowCount", 0.0);
					
					
					// A log counts in exactly one log bucket, the first of cancel, error, warning,
					// information or success whose message count is positive; a log with 0 cancel
					// and 2 error messages is an error log.
					if(Val2 > 0.0){
                        ArrayList myDyn = new ArrayList();
						myDyn.add(dynamicDDMsg);
						userTbl.put( "CanLogDD",myDyn);
						// Splitting on "#~#" counts the stored messages; "a#~#b#~#" splits into 2
						// parts because trailing empty parts are dropped.
						if(mypp.length()>1){
							String[] ar = mypp.split("#~#");
							userTbl.put("OneTimeCanLogWriter","false");
                            userTbl.put("CanDDMsgRowCount",new Double(ar.length));
						}
						incrementField( userTbl, "CancelLog", 1 );
					}else if(Val3 > 0.0){
                        ArrayList myDyn = new ArrayList();
						myDyn.add(dynamicDDMsg);
						userTbl.put( "ErrLogDD",myDyn);
						if(mypp.length() > 1){
							String[] arr = mypp.split("#~#");
							userTbl.put("OneTimeErrorLogWriter","false");	
							userTbl.put("ErrorDDMsgRowCount",new Double(arr.length));
						}
							incrementField( userTbl, "ErrorLog", 1 );
					}else if(Val4 > 0.0){
                        ArrayList myDyn = new ArrayList();
						myDyn.add(dynamicDDMsg);
						userTbl.put( "WarnLogDD",myDyn);
						if(mypp.length() > 1){
							String[] arr = mypp.split("#~#");
							userTbl.put("OneTimeWarnLogWriter","false");	
                 			userTbl.put("WarnDDMsgRowCount",new Double(arr.length));
						}
							incrementField( userTbl, "WarnLog", 1 );
					}else if(Val5 > 0.0){
							incrementField( userTbl, "InfoLog", 1 );
							if(mypp.length() > 1){
								String[] arr = mypp.split("#~#");
								userTbl.put("InfoDDMsgRowCount",new Double(arr.length));
							}
					}else if(Val6 > 0.0){
							incrementField( userTbl, "SuccLog", 1 );
							if(mypp.length() > 1){
								String[] arr = mypp.split("#~#");
								userTbl.put("SuccDDMsgRowCount",new Double(arr.length));
							}
					}
					// Unlike the log buckets, every positive message count is added: a log with 2
					// errors and 3 warnings adds 2 to ErrorMsg and 3 to WarnMsg.
					incrementField( userTbl, "CancelMsg", 0.0d );
                			incrementField( userTbl, "ErrorMsg", 0.0d );
					incrementField( userTbl, "WarnMsg", 0.0d );
					incrementField( userTbl, "InfoMsg", 0.0d );
					incrementField( userTbl, "SuccMsg", 0.0d );
					
					
						if(Val2 > 0.0){
							incrementField( userTbl, "CancelMsg", Val2);
						}
					    if(Val3 > 0.0){	
							incrementField( userTbl, "ErrorMsg", Val3);
						}
					    if(Val4 > 0.0){	
							incrementField( userTbl, "WarnMsg", Val4);
						}
					    if(Val5 > 0.0){	
							incrementField( userTbl, "InfoMsg", Val5);
						}
					    if(Val6 > 0.0){	
							incrementField( userTbl, "SuccMsg", Val6);
						}
				} else {
						// Later log of a known pair: totals grow and both rates are recomputed
						// from the new totals rather than adjusted.
						incrementField( userTbl, "TotalLog", 1 );
						incrementField( userTbl, "TotalMsg", Val1 );
					
					        double nNewLogVal = ((((Double)userTbl.get("TotalLog")).doubleValue())/timePdDbl.doubleValue());
						double nNewMsgVal = ((((Double)userTbl.get("TotalMsg")).doubleValue())/timePdDbl.doubleValue());
						Double nTotalLogVal = (Double)userTbl.get("TotalLog");
					
						userTbl.put( "LogRate", new Double(roundDouble(nNewLogVal, 2)));
					
						userTbl.put( "MsgRate", new Double(roundDouble(nNewMsgVal, 2)));
					
						// count the cancel, error, warn and information logs
						if(Val2 > 0.0){
							// The row is added only when the log has kept messages and the running
							// message count stays within intMaxLogMsg; with a limit of 500, a
							// count of 490 plus a log of 15 messages reaches 505, so that row and
							// every later one is left out.
							ArrayList Arry = (ArrayList)userTbl.get("CanLogDD");
							if(Arry == null)
								Arry = new ArrayList();
							if(mypp.length()>1){
								String[] ar = mypp.split("#~#");
                           	     double doub = (((Double)userTbl.get("CanDDMsgRowCount")).doubleValue()) + ar.length;
                                   userTbl.put("CanDDMsgRowCount",new Double(doub));
								if( doub > (double) intMaxLogMsg){
                            	     // The flag limits the over-limit warning to one per pair and
                            	     // measure in each collection, since the table is rebuilt each
                            	     // run.
                            	     if((userTbl.get("OneTimeCanLogWriter") == null) || !(userTbl.get("OneTimeCanLogWriter").equals("true"))){
										logToErrorFile( "Warning", entity + " : " + reportingName, "DD Max Message Row count exceeds their limit("+intMaxLogMsg+") . Info :"+AppLogKey+", Measure: Cancel logs" );
										userTbl.put("OneTimeCanLogWriter","true");
									}
								}
								else {
									Arry.add(dynamicDDMsg);
								}
							}
							userTbl.put("CanLogDD" ,Arry);
							incrementField( userTbl, "CancelLog", 1 );
						}else if(Val3 > 0.0){
							ArrayList Arry = (ArrayList)userTbl.get("ErrLogDD");
							if(Arry == null)
								Arry = new ArrayList();
							if(mypp.length() > 1){
								String[] ar = mypp.split("#~#");
                           	    double doub = (((Double)userTbl.get("ErrorDDMsgRowCount")).doubleValue()) + ar.length;
                                   userTbl.put("ErrorDDMsgRowCount",new Double(doub));
                                    if( doub > (double) intMaxLogMsg){
                            	        if( (userTbl.get("OneTimeErrorLogWriter") == null) || !(userTbl.get("OneTimeErrorLogWriter").equals("true"))){
											logToErrorFile( "Warning", entity + " : " + reportingName, "DD Max Message Row count exceeds their limit("+intMaxLogMsg+") . Info :"+AppLogKey+", Measure: Error logs" );
											userTbl.put("OneTimeErrorLogWriter","true");
										}
									}
									else {
											Arry.add(dynamicDDMsg);
										}
						
							}
							userTbl.put("ErrLogDD" ,Arry);
							incrementField( userTbl, "ErrorLog", 1 );
						}else if(Val4 > 0.0){
							ArrayList Arry = (ArrayList)userTbl.get("WarnLogDD");
								if(Arry == null)
									Arry = new ArrayList();
							if(mypp.length() > 1){
								String[] ar = mypp.split("#~#");
                           	    double doub = (((Double)userTbl.get("WarnDDMsgRowCount")).doubleValue()) + ar.length;
                                   userTbl.put("WarnDDMsgRowCount",new Double(doub));
                                    if( doub > (double) intMaxLogMsg){
                            	        if( (userTbl.get("OneTimeWarnLogWriter") == null) || !(userTbl.get("OneTimeWarnLogWriter").equals("true"))){
											logToErrorFile( "Warning", entity + " : " + reportingName, "DD Max Message Row count exceeds their limit("+intMaxLogMsg+") . Info :"+AppLogKey+", Measure: Warning logs" );
											userTbl.put("OneTimeWarnLogWriter","true");
										}
									} else
										Arry.add(dynamicDDMsg);
							}
							userTbl.put("WarnLogDD" ,Arry);
							incrementField( userTbl, "WarnLog", 1 );
						}else if(Val5 > 0.0){
								incrementField( userTbl, "InfoLog", 1 );

						}else if(Val6 > 0.0){
								incrementField( userTbl, "SuccLog", 1 );
						}
						// cancel, error, warn and info messages are also counted again
							if(Val2 > 0.0){
								incrementField( userTbl, "CancelMsg", Val2);
							}
								
							if(Val3 > 0.0){
								incrementField( userTbl, "ErrorMsg", Val3);
							}
							if(Val4 > 0.0){
								incrementField( userTbl, "WarnMsg", Val4);
							}
							if(Val5 > 0.0){
								incrementField( userTbl, "InfoMsg", Val5);
							}
							if(Val6 > 0.0){
 								incrementField( userTbl, "SuccMsg", Val6);
							}
		
								
					
						// Puts the same table back under its key; the map already holds it, so
						// this changes nothing.
						ht_ApplogObjList.put(AppLogKey,userTbl);
					   }
		
		}	
    }
    /**
     * Fetches message details for every log in resultList with one BAPI call and stores, per pair
     * key and log number, the kept messages joined into one string. It also refreshes the name
     * cache used by addOneMetrics. Returns false, after logging, when no connection, no function
     * or any exception occurs.
     */
    boolean getMsgDDList(ArrayList resultList){
	JCO.Client conn = null;
	
	try{
		try{
			// A pooled connection is borrowed here, and every exit path below hands it back
			// through releaseClient.
			conn = getConnection();
		}
		catch (Exception exc){
			printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + exc.toString());
			logToErrorFile( "ERROR", entity + "  " + thisServer, "Exception while getting connection from pool " + thisServer + " : " + exc.toString() );
			releaseClient(conn);
			return false;
		}
		
		// A null result means the function module could not be found.
		JCO.Function fun=createFunction("BAPI_APPLICATIONLOG_GETDETAIL");
		if (fun == null) {
			releaseClient(conn);
			return false;
		}// function not found
		
		JCO.ParameterList fmImports=fun.getImportParameterList();
		// English text in plain ASCII format, with no link pattern, so MESSAGE arrives as readable
		// text.
		fmImports.setValue("EN","LANGUAGE");
		fmImports.setValue("ASC","TEXTFORMAT");
		fmImports.setValue("","LINKPATTERN");
		JCO.Table Rresults=fun.getTableParameterList().getTable("LOGKEYS");

		//adding values to the table
		int p = resultList.size();
		// Each log number becomes one appended row of LOGKEYS, so the BAPI returns messages for
		// all logs at once.
		Rresults.setRow(p);
	for(int z = 0; z < resultList.size(); z++){
			Hashtable userTbl = new Hashtable();
			ArrayList values = new ArrayList();
			values = (ArrayList)resultList.get(z);
			String LOGNUMBER = values.get(1).toString();
			Rresults.appendRow();
			Rresults.setValue(LOGNUMBER,"LOGNUMBER");
			// Prints each requested log number to standard output, comma separated, as a debugging
			// trace.
			System.out.print(LOGNUMBER + ",");
	}
		fun.getTableParameterList().setValue(Rresults,"LOGKEYS");
		try{
			// Runs the BAPI on the borrowed connection; the false flag is passed through to
			// executeFunction as is.
			executeFunction(fun,conn,false);
		}
		catch (Exception exc){
			printOut("Error : Exception while executing BAPI_APPLICATIONLOG_GETDETAIL : " + exc.toString());
			logToErrorFile( "ERROR", entity + " : " + reportingName, "Exception while executing BAPI_APPLICATIONLOG_GETDETAIL : " + exc.toString());
			exc.printStackTrace();
			releaseClient(conn);
			return false;
		}
		//Result table
		JCO.Table resultTable=fun.getTableParameterList().getTable("LOGDATA");

		ArrayList tempList = new ArrayList();
		ArrayList NewList = new ArrayList();
		ArrayList userAppLog = new ArrayList();
		Hashtable htAppLogDD = new Hashtable();
		Hashtable htAppLogTemp = new Hashtable();
				
	// One buffer is reused across message rows and is restarted only when a log has no entry yet,
	// so the messages of one log are joined into a single string only if they arrive in
	// consecutive rows.
	StringBuffer ddMsg = new StringBuffer();
		for (int m=0;m<resultTable.getNumRows();m++)
		{
			String LOGNUMBER  = null, MSGNUMBER = null , OBJECT = null, SUBOBJECT = null;
			String EXTNUMBER = null, TYPE = null, ID = null , DATE= null;
			String NUMBER = null, MESSAGE = null, TIME = null, USER = null;
			String l_OBJNAME = null, l_SUBOBJNAME = null;
			ArrayList attrList = new ArrayList();
			resultTable.setRow(m);
			LOGNUMBER  = resultTable.getString("LOGNUMBER");
			MSGNUMBER = resultTable.getString("MSGNUMBER");
			OBJECT = resultTable.getString("OBJECT");
			SUBOBJECT = resultTable.getString("SUBOBJECT");
			EXTNUMBER = resultTable.getString("EXTNUMBER");
			TYPE = resultTable.getString("TYPE");
			ID =  resultTable.getString("ID");
			NUMBER = resultTable.getString("NUMBER");
			MESSAGE = resultTable.getString("MESSAGE");
			DATE = resultTable.getString("DATE");
			TIME = resultTable.getString("TIME");
			USER = resultTable.getString("USER");
			String strDate  = "";
			// The first message always refreshes the cache for its object and subobject,
			// overwriting cached texts, even though later rows only fill gaps.
			if( m == 0){
				String appLogObjKey = null,appLogSubObjKey = null;
				appLogObjKey = OBJECT;
				appLogSubObjKey = SUBOBJECT;
				l_OBJNAME = getObjName(appLogObjKey);
				l_SUBOBJNAME = getObjSubName(appLogObjKey,appLogSubObjKey);
				ht_Obj_Sub_List.put(appLogObjKey,l_OBJNAME);
				ht_Obj_Sub_List.put(appLogSubObjKey,l_SUBOBJNAME);
			}

				if(ht_Obj_Sub_List.containsKey(OBJECT)){
					l_OBJNAME = ht_Obj_Sub_List.get(OBJECT).toString();
				}else{
					l_OBJNAME =  getObjName(OBJECT);
				}
				if(ht_Obj_Sub_List.containsKey(SUBOBJECT)){
					l_SUBOBJNAME = ht_Obj_Sub_List.get(SUBOBJECT).toString();
				}
				else
					l_SUBOBJNAME = getObjSubName(OBJECT,SUBOBJECT);
				if(( l_OBJNAME != null) && (ht_Obj_Sub_List.size() == 0)){
					ht_Obj_Sub_List.put(OBJECT,l_OBJNAME);
				}else if(( l_OBJNAME != null) && (!ht_Obj_Sub_List.containsKey(OBJECT))){
					ht_Obj_Sub_List.put(OBJECT,l_OBJNAME);
				}
				
				if(( l_SUBOBJNAME != null) && (ht_Obj_Sub_List.size() == 0)){
					ht_Obj_Sub_List.put(SUBOBJECT,l_SUBOBJNAME);
				}
				else if((l_SUBOBJNAME != null) && (!ht_Obj_Sub_List.containsKey(SUBOBJECT))){
					ht_Obj_Sub_List.put(SUBOBJECT,l_SUBOBJNAME);
				}
			// Trimmed texts are joined with "#" the same way addOneMetrics builds AppLogKey, so
			// the stored key matches the later lookup.
			l_OBJNAME = l_OBJNAME.trim();
		    l_SUBOBJNAME = l_SUBOBJNAME.trim();
			String myKey = l_OBJNAME+"#"+l_SUBOBJNAME;
				// Dashes are removed first, so a YYYY-MM-DD date also becomes DD/MM/YYYY, followed
				// by the time as returned.
				if(!DATE.equals("")){
					if(DATE.length() > 7){
						DATE = DATE.replace("-","");
						strDate = DATE.substring(6) +"/"+ DATE.substring(4,6) +"/"+ DATE.substring(0,4) +" " +TIME;
					}	
				}
				// Known type letters become words so the level filter and output can compare full
				// names; any other letter is kept unchanged.
				if(TYPE.equals("E")){
					TYPE = "Error";
				}
				else if(TYPE.equals("W")){
					TYPE = "Warning";
				}
				else if(TYPE.equals("A")){
					TYPE = "Cancel";
				}
				else if(TYPE.equals("I")){
					TYPE = "Information";
				}
				else if(TYPE.equals("S")){
					TYPE = "Success";
				}
				
				attrList.add(MSGNUMBER);
				attrList.add(TYPE);
				attrList.add(ID);
				attrList.add(MESSAGE);
				attrList.add(strDate);
				// miniMsgLvl is empty when Minimum_msg_level is unset; each level keeps its
				// own type and every more severe type, and an unknown level keeps nothing.
				if(miniMsgLvl.equalsIgnoreCase("cancel")){
					if(TYPE.equalsIgnoreCase("Information") || TYPE.equalsIgnoreCase("Error") ||
				 	TYPE.equalsIgnoreCase("Warning") || TYPE.equalsIgnoreCase("success")){
					}
					else{
						if(htAppLogDD.get(myKey + "Msg" +LOGNUMBER)== null){
							ddMsg = new StringBuffer();
						}
						// Each kept message is written as "number | type | id | date | text" and
						// ended with "#~#", the separator addOneMetrics splits on to count
						// messages.
						ddMsg.append( MSGNUMBER ).append(" | ").append(TYPE).append(" | ").append(ID).append(" | ").append(strDate);
						ddMsg.append(" | ").append(MESSAGE).append("#~#");
 						htAppLogDD.put(myKey +"Msg"+LOGNUMBER, ddMsg.toString());
					}
				}
				else if(miniMsgLvl.equalsIgnoreCase("error")){
                    if(TYPE.equalsIgnoreCase("success") || TYPE.equalsIgnoreCase("Warning") ||
                    TYPE.equalsIgnoreCase("Information")){
                    }
                    else{
						if(htAppLogDD.get(myKey + "Msg" +LOGNUMBER)== null){
							ddMsg = new StringBuffer();
						}
						ddMsg.append( MSGNUMBER ).append(" | ").append(TYPE).append(" | ").append(ID).append(" | ").append(strDate);
						ddMsg.append(" | ").append(MESSAGE).append("#~#");
						
						htAppLogDD.put(myKey +"Msg"+LOGNUMBER, ddMsg.toString());
					}
				}
				else if(miniMsgLvl.equalsIgnoreCase("warning")){
                   	if(TYPE.equalsIgnoreCase("success") || TYPE.equalsIgnoreCase("Information") ){
					}
					else{
						if(htAppLogDD.get(myKey + "Msg" +LOGNUMBER)== null){
							ddMsg = new StringBuffer();
						}
						ddMsg.append( MSGNUMBER ).append(" | ").append(TYPE).append(" | ").append(ID).append(" | ").append(strDate);
						ddMsg.append(" | ").append(MESSAGE).append("#~#");
						
						htAppLogDD.put(myKey +"Msg"+LOGNUMBER, ddMsg.toString());
					}
				}
				else if(miniMsgLvl.equalsIgnoreCase("Information")){
                   	if(TYPE.equalsIgnoreCase("success")){
					}
					else{
						if(htAppLogDD.get(myKey + "Msg" +LOGNUMBER)== null){
							ddMsg = new StringBuffer();
						}
						ddMsg.append( MSGNUMBER ).append(" | ").append(TYPE).append(" | ").append(ID).append(" | ").append(strDate);
						ddMsg.append(" | ").append(MESSAGE).append("#~#");
						
						htAppLogDD.put(myKey +"Msg"+LOGNUMBER, ddMsg.toString());
					}
				}
				else if(miniMsgLvl.equalsIgnoreCase("success")){
					if(htAppLogDD.get(myKey + "Msg" + LOGNUMBER) == null){
							ddMsg = new StringBuffer();
					}
					ddMsg.append( MSGNUMBER ).append(" | ").append(TYPE).append(" | ").append(ID).append(" | ").append(strDate);
					ddMsg.append(" | ").append(MESSAGE).append("#~#");
					
					htAppLogDD.put(myKey+"Msg"+LOGNUMBER, ddMsg.toString());
				
				}
			
		}
		// Replaces the map from any earlier run, so addOneMetrics only sees messages fetched in
		// this run.
		ht_DD_Msg_List.put("DDMsgList",htAppLogDD);
		printOut("DDMSGLIST " + ht_DD_Msg_List);
		// The success path hands the connection back before returning true.
		releaseClient(conn);
		}catch( Exception exc ){
			printOut("Error : Exception while executing getMsgDDList() : " + exc.toString());
			logToErrorFile( "ERROR", entity + " : " + reportingName, "Exception while executing getMsgDDList() : " + exc.toString() );
			exc.printStackTrace();
			releaseClient(conn);
			return false;
		}
		return true;
    }

    // increment the supplied field with the value
    void incrementField( Hashtable tbl, String fld, double incV ){
		// get the current value of the field
		Double fldV = (Double) tbl.get( fld );
		double newIncV = 0;
		// Non-negative increments add to the field, but a missing or negative field, such as the
		// -5 marker, is replaced: a field of -5 incremented by 3 becomes 3.0, and a field of 2
		// becomes 5.0; results are rounded to two decimals.
		if( incV >= 0 ){
			if (fldV == null)
				newIncV = incV;
			else
				if (fldV >= 0)
					newIncV = fldV + incV;
				else
					newIncV = incV;
			tbl.put( fld, new Double(roundDouble(newIncV, 2)));
		} else if(incV == NADbl) {
			if (fldV == null)
				tbl.put( fld, new Double(roundDouble(incV, 2)));
		} else
			printOut( "ERROR !!!! TRYING TO INCREMENT WITH NEGATIVE VAL NOT -5. fieldName = " + fld + ", Val = " +
				incV +  " tbl = " + tbl );
    }



	/**
	 * Returns the drill-down rows stored under ddField for one pair key of the last collection on
	 * thisServer, or null with a printed reason when the server, key or field has no data.
	 */
	public ArrayList getUserDDLists (String userIP, String ddField) {
			// Locks on the thisServer object, not on the per-host lock that getData holds while it
			// replaces the map.
			synchronized (thisServer) {
			Hashtable usersTbl = (Hashtable) ht_users.get(thisServer);
			Hashtable tmp = null;
			String user = null;
			if (usersTbl != null && usersTbl.size() > 0) {
					user = userIP;
					printOut("Got data for user " + user);
					Hashtable userTbl = (Hashtable) usersTbl.get(user);
					if (userTbl != null && userTbl.size() > 0) {
						// ddField must name a list entry such as CanLogDD, ErrLogDD or WarnLogDD;
						// other entries hold Double or String values and would fail this cast.
						ArrayList uDD = (ArrayList) userTbl.get(ddField);
						if (uDD == null) {
							printOut("getUserDDLists : No ddList found for user "+ user + " and ddField " + ddField);
							return null;
						} else
							return uDD;
					} else {
						printOut("getUserDDLists userTbl is empty for user "+ user + " and ddField " + ddField);
						return null;
					}
			} else
				printOut("getUserDDLists usersTbl is empty. Processing user " + user + " and ddField " + ddField);
			return null;
		}
	}



	/**
	 * Same lookup as getUserDDLists, differing only in its log text.
	 */
	public ArrayList getDDLists (String userIP, String ddField) {
		synchronized (thisServer) {
			Hashtable usersTbl = (Hashtable) ht_users.get(thisServer);
			String user = userIP;
			if (usersTbl != null && usersTbl.size() > 0) {
					Hashtable userTbl = (Hashtable) usersTbl.get(user);
					if (userTbl != null && userTbl.size() > 0) {
						ArrayList uDD = (ArrayList) userTbl.get(ddField);
						if (uDD == null) {
							printOut("getUserDD : No ddList found for user "+ user + " and ddField " + ddField);
							return null;
						} else
							return uDD;
					} else {
						printOut("getUserDD userTbl is empty for user "+ user + " and ddField " + ddField);
						return null;
					}
			} else
				printOut("getUserDD usersTbl is empty. Processing user " + user + " and ddField " + ddField);
			return null;
		}
	}

    // ====================================================================================================================
	// ==== Debugging functions
	// ====================================================================================================================

	void printMeasForEntity( Hashtable tbl, String e ){
		// Prints the metrics of every entry in tbl, one block per key, using the fixed order of
		// finalMetricsList.
		printOut( "Printing measures for all " + e );
		Hashtable oneTbl = null;
		String users = null;
		Enumeration iter = tbl.keys();
		while( iter.hasMoreElements() ){
			users = (String) iter.nextElement();
			printOut( "printing measures for " + users );
			oneTbl = (Hashtable) tbl.get( users );
			printOneTbl( oneTbl );
		}
	}

	/**
	 * Numbers each metric from 1 and prints null for metrics the table lacks.
	 */
	void printOneTbl( Hashtable tbl ){
		String key = null;
		for( int i = 0 ; i < finalMetricsList.size() ; i++ ){
			key = (String) finalMetricsList.get(i);
			printOut( (i + 1) + ".) " + key + " = " + tbl.get( key ) );
		}
	}

    /**
     * Command-line entry point: decodes the password argument, builds a GtApplLogJco3Test from the
     * arguments and runs one collection on it.
     */
    public static void main( String args[] ){
		for(int i=0;i<args.length;i++){
			if( args[i].equalsIgnoreCase( "-password" )){
				// The value after "-password" is replaced in place with EgCrypt.decrypt of it
				// before the arguments reach the constructor; the flag must be followed by a
				// value, or indexing past the array throws.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		GtApplLogJco3Test appJ3 = new GtApplLogJco3Test(args);
		// Calls collectDataFromSAP directly, without getData's per-host lock, which is enough for
		// a single run from the command line.
		appJ3.collectDataFromSAP();
    }
}
