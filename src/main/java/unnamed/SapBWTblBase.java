/*
 * Collects OLAP statistics rows from the RSDDSTAT_OLAP table for a recent time window and turns
 * them into per-server result tables for queries, templates and workbooks. getData is the entry
 * point: it serializes callers per target host, runs collectData when about one measure period has
 * passed for the server, and then returns this server's query, template or workbook table.
 * collectData reads the step uids of new events, fetches all rows of those steps through
 * getTableData, sorts them by handle type and hands query rows to processingOnQuery, which sums
 * event times per query step into fixed 24-value rows. The working tables are static and shared by
 * every instance, so collection runs under one global lock and results are stored per server in
 * the ht_ tables. makeColumnAdjustmentForQuery reorders rows of that 24-value layout into output
 * columns.
 */
package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SapBWTblBase extends AsAbapTblBase {

	/**
	 * Column list for both reads of RSDDSTAT_OLAP; the code reads each row by position in this
	 * order, so index 0 is OBJNAME, 4 HANDLETP, 5 EVENTID, 7 STARTTIME and 12 EVTIME, and
	 * reordering it shifts every row.get index below.
	 */
	String fields = "OBJNAME,SESSIONUID,STEPUID,HANDLEID,HANDLETP,EVENTID,EVCOUNT,STARTTIME,UNAME,INFOPROV,OBJPROP,RUNTIME,EVTIME";
	String fieldsForFirsTime = "SESSIONUID,STEPUID";
	/**
	 * Maps each targetHost to its own String instance, which getData uses as the lock object, so
	 * calls for one host run one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");
	/**
	 * Time in milliseconds of the last collection per thisServer, shared by all instances; getData
	 * compares it with the current time to decide whether to collect again.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	
	String eventWindow = null;
	/**
	 * Length of the look-back window in minutes, 90 unless the event_window parameter gives
	 * another whole number; collectData starts its first query that many minutes before now.
	 */
	int measureCollectTime = 90;
	String lastMeasTime;
	/**
	 * Per instance record of events already counted, keyed by session, step, event id and handle
	 * id joined with fieldSep and valued by event start time in milliseconds; it keeps an event
	 * from being counted again in a later, overlapping window and is pruned at the end of
	 * collectData.
	 */
	Hashtable sessMaintanTbl = new Hashtable();

	/**
	 * Per query name, the lists of 24-value rows built by processingOnQuery; each pass makes a new
	 * table, so the reference stored in ht_queryTbl for one server is not altered by a later pass.
	 */
	static Hashtable finalQueryTbl = null; 

	//maintaining session with its steps
	static Hashtable sessTbl = null;

	//maintaining the steps with its session
	static Hashtable stepTbl = null;
	
	//maintaining the query with the step and type that executed it
	static Hashtable invocationsTbl = null; 
		
	/**
	 * Keyed by session and step joined with fieldSep, each holding the distinct query names
	 * started in that step.
	 */
	static Hashtable innerQueryTbl = null;
	
	/**
	 * Maps event id strings to the group label that processingOnQuery sums their times into; ids
	 * with no entry add to no group.
	 */
	Hashtable eventTbl = new Hashtable();
	
	/**
	 * Working tables of the current collection: rows of handle type OLAP keyed by object, session
	 * and step, and template and workbook rows keyed by session and step; each value is a list of
	 * rows.
	 */
	static Hashtable queryTbl = null;
	static Hashtable templateTbl = null;
	static Hashtable workBkTbl = null;
    
    /**
     * Results per thisServer, kept across collections and read by getData.
     */
    protected static Hashtable ht_queryTbl = null;
    protected static Hashtable ht_tempTbl = null;
    protected static Hashtable ht_workBkTbl = null;

    /**
     * Separator used to join key parts; keys are split again with StringTokenizer, which treats
     * every character of it as a delimiter, so key parts must not contain those characters.
     */
    protected String fieldSep = "";
	
    /**
     * Reads the window length from event_window, which must be an integer string or the
     * constructor throws NumberFormatException, takes the key separator from EgTesterInfo when
     * none is set, and fills eventTbl.
     */
    public SapBWTblBase(String[] args)
	{	
    	super(args);
		setMeasureCount(measureCount);
		eventWindow=getValueForParam("event_window");
		if (eventWindow!=null)
			measureCollectTime = new Integer(eventWindow).intValue();
	
		if ( fieldSep.length() == 0 )
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		
		eventTbl = new Hashtable();
		eventTbl.put("000003010","Olap time");
		eventTbl.put("000003100","Olap time");
		eventTbl.put("000003110","Olap time");
		eventTbl.put("000003200","Olap time");
		eventTbl.put("000003130","Olap time");
		eventTbl.put("000003200","Olap time");
		eventTbl.put("000003000","Olap time");
		eventTbl.put("000003120","Olap time");
		eventTbl.put("000003210","Olap time");
		eventTbl.put("000003310","Olap time");
		eventTbl.put("000003500","Olap time");
		eventTbl.put("000003999","Olap time");
		
		
		eventTbl.put("000004300","Olap authorization time");
		eventTbl.put("000004400","Olap authorization time");
		eventTbl.put("000004500","Olap authorization time");
		eventTbl.put("000004510","Olap authorization time");
		eventTbl.put("000004600","Olap authorization time");
		eventTbl.put("000004610","Olap authorization time");
		
		eventTbl.put("000006000","Olap input help time");
		eventTbl.put("000006001","Olap input help time");
		eventTbl.put("000006010","Olap input help time");
		eventTbl.put("000006011","Olap input help time");
		eventTbl.put("000006013","Olap input help time");
		
		eventTbl.put("000009000","Data manager time");
		eventTbl.put("000009001","Data manager time");
		eventTbl.put("000009002","Data manager time");
		
		eventTbl.put("000002500","Olap cache time");
		eventTbl.put("000002505","Olap cache time");
		eventTbl.put("000002510","Olap cache time");
		eventTbl.put("000002515","Olap cache time");
		eventTbl.put("000002520","Olap cache time");
	}

	/**
	 * Returns this server's table for type QUERY, TEMPLATE or any other type (workbook), first
	 * collecting fresh data if enough time has passed; the result is null when the last collection
	 * for this server found no new rows or when recording the time fails.
	 */
	Hashtable getData(String type) {
		Hashtable retVal = null;
		long diff =0;
		// Double-checked creation of the per-host lock: the unlocked read avoids taking syncString
		// on every call, and the second read under the lock keeps two threads from installing
		// different lock objects for the same host.
		String syncStr = (String) syncHash.get(targetHost);
		if ( syncStr == null )
		{
			synchronized(syncString)
			{
				syncStr = (String) syncHash.get(targetHost);
				if ( syncStr == null )
				{
					syncHash.put(targetHost, new String(targetHost));
					syncStr = (String) syncHash.get(targetHost);
				}
			}
		}
		
		synchronized(syncStr)
		{
			isDynamicInfoTest = false;
		    printOut("Coming in to setData "+entity);
		    long currentMS = System.currentTimeMillis();
			Long lastTime = null;
			try
			{
				lastTime = (Long)ht_lastTime.get(thisServer);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			long diffTime = 0;
			if ( lastTime != null ) diffTime = lastTime.longValue();
			diff = (currentMS - diffTime );
			// With measurePeriod 300000, mp is 270000, so a diff of 280000 collects and 260000
			// does not. On the first call for a server lastTime is missing, diff equals the
			// current time in milliseconds, and collection happens.
			long mp = (long)(.9*measurePeriod);
			printOut(entity+" diff "+diff+" mp "+mp);
			boolean collect = false;
			// collect only when most of a measure period has passed for this server
			if (diff >= .9*measurePeriod)
			{
				collect = true;
				synchronized(SapBWTblBase.syncString2)
				{
					try
					{
						// The time is recorded before collecting, so a collection that returns
						// early still counts as done for this period.
						ht_lastTime.put(thisServer, new Long(currentMS));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return null;
					}
				}
			}
			printOut("collectData ? :"+collect);
			
		    if (collect)
		    {
		    	// the tables filled by collectData are shared by all hosts
		    	synchronized(SapBWTblBase.syncString2)
		    	{
		    		collectData(diff);
		    	}
		    }
		    // Any type other than QUERY or TEMPLATE reads the workbook table. All three are
		    // shared by all servers and keyed by thisServer. Each collection replaces this server's entry.
		    if ( type.equals("QUERY") )
		    	retVal = (Hashtable)ht_queryTbl.get(thisServer);
		    else if ( type.equals("TEMPLATE") )
		    	retVal = (Hashtable)ht_tempTbl.get(thisServer);
		    else
		    	retVal = (Hashtable)ht_workBkTbl.get(thisServer);
		
		    return retVal;
		}
	}
	
	

	/**
	 * Rebuilds this server's query, template and workbook results from the statistics rows of the
	 * last measureCollectTime minutes. It first drops the server's old results, so any early
	 * return leaves nothing stored for it.
	 */
	public void collectData(long diff){
	
		// A gap over twice the measure period, as on the first call where diff is the whole
		// current time in milliseconds, is treated as one period.
		if (diff > 2 * measurePeriod)
		{
			printOut("DEBUG : Looks like first time. Resetting cutoff from "+diff+" to "+measurePeriod);
			diff = measurePeriod;
		}
	
		// These static tables are replaced, not cleared, so tables already stored for other
		// servers in the ht_ tables stay intact.
		queryTbl = new Hashtable();
	    templateTbl = new Hashtable();
	    workBkTbl = new Hashtable();
	    
	    if ( ht_queryTbl == null ) ht_queryTbl = new Hashtable();
		if ( ht_tempTbl == null ) ht_tempTbl = new Hashtable();
		if ( ht_workBkTbl == null ) ht_workBkTbl = new Hashtable();
		if ( thisServer != null )
		{
			ht_queryTbl.remove(thisServer);
			ht_tempTbl.remove(thisServer);
			ht_workBkTbl.remove(thisServer);
		}
		
		// Window start in milliseconds; with the default 90 minutes that is now minus 5400000.
		long _s = System.currentTimeMillis() - ( measureCollectTime * 60 * 1000 );
		// render the window start in UTC and read it back as local time to get a UTC based SAP timestamp
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		    String s = sdf.format(new Date(_s));
		    sdf.setTimeZone(TimeZone.getDefault());
	    // Example in a zone two hours ahead of UTC: a window start of 12:00 local is formatted as
	    // 10:00 UTC, that text is parsed back as 10:00 local, and convertToSAPUTCTimestamp formats
	    // it in the default zone, giving a timestamp ending in 100000.0000000 that holds the UTC
	    // wall clock time.
	    lastMeasTime = convertToSAPUTCTimestamp(sdf.parse(s, new ParsePosition(0)).getTime());
		
		    ArrayList listQuery1 = new ArrayList();
		   
		    // First read: rows that started after the window start and whose EVENTID is one of the
		    // four listed values; the condition is passed as two list parts.
		    listQuery1.add("STARTTIME > '"+ lastMeasTime+"' and " + "EVENTID in (" + "\'3010\',");
		    listQuery1.add("\'19910\',\'15001\',\'15002\')" );
		   
		    ArrayList stepUids = getTblData("RSDDSTAT_OLAP", fields, listQuery1);
		    printOut("values from RSDDSTAT_OLAP is : " + stepUids);
		   
		    // Nothing in the window. This server's previous results were already removed above,
		    // so nothing is reported for it.
		    if ( stepUids == null || stepUids.size() == 0) {
		              printOut("No reports are running this time........returning");
		              return;
		    }
		   
		    invocationsTbl = new Hashtable();
		    sessTbl  = new Hashtable();
		    stepTbl   = new Hashtable();
		    
		    Hashtable tempTbl = new Hashtable();
		    ArrayList stepUidList = null;
		   
		    String sessionUid = null;
		    String stepUid = null;
		    String handleId = null;
		    String handleTp = null;
		    String eventId = null;
		    String objectName=null;
		    String startTime = null;
		    String day = null;
		    String time = null;
		   
		    // Gathers, per session and step, the event ids of events not yet in sessMaintanTbl,
		    // and records each one with its start time.
		    for ( int i=0;i<stepUids.size(); i++ ) {
		    	stepUidList = (ArrayList)stepUids.get(i);
		    	objectName = (String)stepUidList.get(0);
		    	sessionUid = (String)stepUidList.get(1);
			  	stepUid = (String)stepUidList.get(2);
			  	handleId = (String)stepUidList.get(3);
			  	eventId = (String)stepUidList.get(5);
			  	startTime = (String)stepUidList.get(7);
			  	
			  	// only events not already seen in an earlier period
			  	if (! sessMaintanTbl.containsKey(sessionUid+fieldSep+stepUid+fieldSep+eventId+fieldSep+handleId)) {
			  		startTime = replaceSymbol(startTime);
			  		// STARTTIME is taken to start with a two digit year: after replaceSymbol
			  		// strips stars and quotes, a value of form yyMMddHHmmss.fraction becomes
			  		// 20yyMMddHHmmss, then day 20yyMMdd and time HHmmss; a value without a dot
			  		// makes substring throw.
			  		String str = "20"+startTime;
			  		str = str.substring(0, str.indexOf(".") );
			  		day = str.substring(0, 8);
			  		time = str.substring(8, str.length()) ;
			  		long sapstarttime = timeStampToMillsecond(day+"_"+time);
				    addValue(tempTbl,sessionUid+fieldSep+stepUid,eventId);	
				    	
			    	sessMaintanTbl.put(sessionUid+fieldSep+stepUid+fieldSep+eventId+fieldSep+handleId, new Long(sapstarttime));
			  	    	
			  	}
		  	}
		    
		    
		    printOut("Sessions and Steps for this Measure period : "+tempTbl); 
		    
				
		    // Reached when every row in the window had already been counted in an earlier
		    // collection.
		    if ( tempTbl == null || ( tempTbl != null && tempTbl.isEmpty() ) )
			{
				printOut("No reports are running this time........returning");
				return;
			}
		   
		    String key = null;
		    StringTokenizer stknr = null;
		    StringBuffer appendkeys = new StringBuffer();
		    boolean flag = false;
		    int stklen = 1;
		    
		    // comma separated, quoted list of the step uids
		    Enumeration  enumr = tempTbl.keys();
		    while ( enumr.hasMoreElements() )
			{
				key = (String) enumr.nextElement();
				// Only the step uid part of each session-and-step key is needed; the session part
				// is skipped.
				stknr = new StringTokenizer(key,fieldSep);
				stknr.nextElement(); //session
				stepUid = (String)stknr.nextElement();
				
				// Builds a quoted list with commas between entries: flag is false only before the
				// first key, so keys holding steps a and b give 'a','b'. A step uid seen under two
				// sessions is listed twice.
				if ( flag )
					appendkeys.append(",");
				appendkeys.append("'"+stepUid+"'");
				if ( flag )
					flag = false;
				if (stklen == 1)
					flag = true;
			}
		   
		    
		    ArrayList sessionStepUids = new ArrayList();
	            if (appendkeys.length()!=0) {
	                 // The second read takes every row of these steps, not only the window's
	                 // events, so all event times of a step are available for the sums.
	                 sessionStepUids = getTableData(appendkeys.toString());
	                 printOut("Current measure period sessions and its details :" + sessionStepUids); 
	            }
	           
	            String sessionandstepuid = null;
	            for ( int j=0; j<sessionStepUids.size(); j++ ){
	            	stepUidList = (ArrayList)sessionStepUids.get(j);
	            	objectName = (String)stepUidList.get(0);
	            	sessionUid = (String)stepUidList.get(1);
				  	stepUid = (String)stepUidList.get(2);
				  	handleId = (String)stepUidList.get(3);
				  	handleTp = (String)stepUidList.get(4);
				  	eventId = (String)stepUidList.get(5);
				  			  	
				  	// Rows without an object name are dropped before classification.
				  	if ( objectName == null || (objectName!=null && (objectName.trim().length()==0)) ) {
				  		continue;
				  	}
				  	key = objectName+fieldSep+sessionUid+fieldSep+stepUid;
				  	sessionandstepuid = sessionUid+fieldSep+stepUid;
				  	
				  	// Handle type decides the bucket: OLAP rows go to the query table under
				  	// object, session and step, W3_I and W3_T to templates, and APPL, XLS and ITEM
				  	// to workbooks under session and step; any other type is dropped.
				  	if(handleTp.equals("OLAP")) {
				  		addValue(queryTbl,key,stepUidList);
				  	} else if(handleTp.equals("W3_I") || handleTp.equals("W3_T")) {
				  		addValue(templateTbl,sessionandstepuid,stepUidList);
				  	} else if(handleTp.equals("APPL") || handleTp.equals("XLS") || handleTp.equals("ITEM")) {
				  		addValue(workBkTbl,sessionandstepuid,stepUidList);
				  	}
				  	
	            }
	            
	          printOut("All session and step for query : "+queryTbl);  
	          printOut("All session and step for template : "+templateTbl);
	          printOut("All session and step for workbook : "+workBkTbl);

	          // Template and workbook rows are stored as read, while query rows are first summed
	          // by processingOnQuery.
	          ht_tempTbl.put(thisServer, templateTbl);
			  ht_workBkTbl.put(thisServer, workBkTbl);
			  
	          processingOnQuery();
	          
	          ht_queryTbl.put(thisServer, SapBWTblBase.finalQueryTbl);
	          
	          // forget seen events that are older than the window
	          Enumeration sessionEnum = sessMaintanTbl.keys();
	          
	          while (sessionEnum.hasMoreElements()) {
	        	  sessionUid = (String)sessionEnum.nextElement();
	     
	        	  // Entries whose start lies more than windowLevel whole hours before the window
	        	  // start are forgotten; with measureCollectTime 90 the level is 90/60 = 1, so an
	        	  // event 150 minutes before the window start (2 whole hours) is removed and one
	        	  // 100 minutes before (1 hour) is kept.
	        	  if (checkWindowLevelDuration(((Long)sessMaintanTbl.get(sessionUid)).longValue(), _s ,measureCollectTime/60)) {
	        		  sessMaintanTbl.remove(sessionUid);
	        	   }
	           }
	    } 
	
	/**
	 * Returns true when currTime is more than windowLevel whole hours after startTime.
	 */
	public boolean checkWindowLevelDuration(long startTime, long currTime, int windowLevel)
	{
		boolean isTimReached = false;
		long timeDiff = (currTime - startTime);
		// whole hours
		double minDiff = timeDiff / (60 * 60 * 1000);
		// The division is on longs, so fractions of an hour are dropped before the compare: 119
		// minutes gives 1, which does not exceed a level of 1.
		if (minDiff > windowLevel) {
			isTimReached = true;
			
		}
		return isTimReached;
	}
	
	/**
	 * Runs one collection directly, without the timing gate in getData.
	 */
	public static void main( String args[])
	{
		new SapBWTblBase(args).collectData(10000);
		
	}

	/**
	 * Builds the condition STEPUID in (...) and reads all matching rows; the condition is cut at
	 * commas into list parts that keep their commas.
	 */
	public ArrayList getTableData (String appendkeys) 
	{
		String query = "STEPUID in (" + appendkeys + ")";
		printOut("Query :" +query);
		ArrayList sessionUids = new ArrayList();
		String str = null;
	    
		// split the condition into comma terminated parts
		StringTokenizer st = new StringTokenizer(query, ",");
	    int index = 0;
		// Example: STEPUID in ('a','b') splits into "STEPUID in ('a'" and "'b')"; the comma is
		// added back to every part but the last, and also left off any part holding a closing
		// quote and parenthesis.
		if ( st.countTokens() > 1 ) {
			
			while(st.hasMoreElements()) {
				StringBuffer sb = new StringBuffer();
				str = (String)st.nextElement();
				index = str.indexOf("')");
				sb.append(str); 
			  if (st.hasMoreElements() && index <= -1) {
				  sb.append(",");
			  }
			  sessionUids.add(sb.toString());
			}
		} else {
			sessionUids.add(query);
		}
		
		
		ArrayList queryNames;
		queryNames = getTblData("RSDDSTAT_OLAP",fields,sessionUids);
		
		return queryNames;
	}

	/**
	 * Appends the row to the list under key, creating the list on first use; duplicates are kept.
	 */
	public void addValue(Hashtable temp, String key, ArrayList values) 
	{
		ArrayList tempValues = null;

		if ( temp.containsKey(key) )
		{
			tempValues = (ArrayList)temp.get(key);

			if ( tempValues == null )
				tempValues = new ArrayList();

			tempValues.add(values);
		}
		else
		{
			tempValues = new ArrayList();
			tempValues.add(values);
		}

		temp.put(key, tempValues);

	}
	
	/**
	 * Appends a string to the list under key, creating the list on first use; duplicates are kept.
	 */
	public void addValue(Hashtable temp, String key, String value) 
	{
		ArrayList tempValues = null;

		if ( temp.containsKey(key) )
		{
			tempValues = (ArrayList)temp.get(key);

			if ( tempValues == null )
				tempValues = new ArrayList();

			tempValues.add(value);
		}
		else
		{
			tempValues = new ArrayList();
			tempValues.add(value);
		}

		temp.put(key, tempValues);

	}
	
	/**
	 * Like the string addValue, but skips a value already in the list, so each key holds distinct
	 * values.
	 */
	public void addValueMatch(Hashtable temp, String key, String value) 
	{
		ArrayList tempValues = null;

		if ( temp.containsKey(key) )
		{
			tempValues = (ArrayList)temp.get(key);

			if ( tempValues == null )
				tempValues = new ArrayList();

			if ( ! tempValues.contains(value) )
			tempValues.add(value);
		}
		else
		{
			tempValues = new ArrayList();
			tempValues.add(value);
		}

		temp.put(key, tempValues);

	}
	
	/**
	 * For each query key, sums event times by group and builds one row of eight descriptive fields
	 * followed by sixteen numbers, filed in finalQueryTbl under the query name; rows of event
	 * 000003010 also fill invocationsTbl, sessTbl, stepTbl and innerQueryTbl. Needs queryTbl
	 * filled by collectData first.
	 */
	public void processingOnQuery()
	{
		String key=null;
		ArrayList rows = null;

		invocationsTbl = new Hashtable();
		sessTbl  = new Hashtable();
		stepTbl   = new Hashtable();
		innerQueryTbl = new Hashtable();
	         
		printOut("Current Query table is : "+ queryTbl );
	    
		Enumeration k = queryTbl.keys();
       
		finalQueryTbl = new Hashtable();
       
		while ( k.hasMoreElements() )
		{
			key = (String) k.nextElement();
			// A null list ends the whole pass, leaving finalQueryTbl with only the keys handled so
			// far.
			rows = (ArrayList) queryTbl.get(key);

			//each row contains information about event occurred
			if(rows == null)
				return;

			double RAW_3010=0;
			double RAW_3100T=0;
			double RAW_3110T=0;
			double RAW_3900T=0;
			double RAW_3130T=0;
			double RAW_3200T=0;
			double RAW_9010=0;
			double RAW_9011=0;
			double otherTime=0; //events in none of the olap, authorization, input help or cache groups
			double OLAPTIME_Cal=0;
			double AUTH_Cal=0;
			double INPUTHelp_Cal=0;
			double CACHE_Cal=0;

			// The descriptive fields are set only by a row with event 000003010 and a non blank
			// object name; a key without such a row gets no entry, because queryName stays null.
			ArrayList rowValues = new ArrayList();
			String queryName = null;
			for ( int i=0;i<rows.size(); i++ ) {
				ArrayList row = (ArrayList)rows.get(i);
				String objectName = (String)row.get(0);
				String sessionUid = (String)row.get(1);
				String stepUid = (String)row.get(2);
				String handleId = (String)row.get(3);
				String eventId = (String)row.get(5);
				String evCount = (String)row.get(6);
				String startTime = (String)row.get(7);
				String userName =(String)row.get(8);
				String infoProv =(String)row.get(9);
				String objProduct =(String)row.get(10);
				String eventTime =(String)row.get(12);

				// The start time is converted as in collectData, then formatted in the local zone
				// for the row.
				startTime = replaceSymbol(startTime);
				String str = "20"+startTime;
				str = str.substring(0, str.indexOf(".") );
				String day = str.substring(0, 8);
				String time = str.substring(8, str.length()) ;
				String sapstarttimeFormat = converToLocalTimeStamp(timeStampToMillsecond(day+"_"+time));

				// Group sums use the trimmed event id, while the raw values below compare the id
				// as read.
				String eventDescription = (String)eventTbl.get(eventId.trim());

				if (eventDescription!=null) {
					if (eventDescription.equals("Olap time")) {
						OLAPTIME_Cal = OLAPTIME_Cal + new Double(round(new Double(eventTime).doubleValue(),3));
					} else if (eventDescription.equals("Olap authorization time")) {
						AUTH_Cal = AUTH_Cal + new Double(round(new Double(eventTime).doubleValue(),3));
					} else if (eventDescription.equals("Olap input help time")) {
						INPUTHelp_Cal = INPUTHelp_Cal + new Double(round(new Double(eventTime).doubleValue(),3));
					} else if (eventDescription.equals("Olap cache time")) {
						CACHE_Cal = CACHE_Cal + new Double(round(new Double(eventTime).doubleValue(),3));
					} else {
						// With the labels set in the constructor, only the Data manager time ids
						// land here.
						otherTime = otherTime + new Double(round(new Double(eventTime).doubleValue(),3));
					}
				}

				// Each raw value holds the last matching row's time, not a sum.
				if(eventId.equals("000003100")) {
					RAW_3100T = new Double(round(Double.parseDouble(eventTime), 3));
				}
				else if(eventId.equals("000003010")) {
					if (objectName != null && objectName.trim().length() != 0) {
						StringTokenizer st = new StringTokenizer(key, fieldSep );

						queryName = (String)st.nextElement(); //object
						String sessUid = (String)st.nextElement();
						String stepuid = (String)st.nextElement();

						// key1 pairs the query name with the step; each invocation under it
						// records step and handle.
						String key1 = queryName+fieldSep+stepuid;

						RAW_3010 = new Double(round(Double.parseDouble(eventTime), 3));

						// If a key has more than one 000003010 row, clear keeps only the last
						// row's descriptive fields.
						rowValues.clear();
						rowValues.add(sessUid); //session
						rowValues.add(stepuid);   //step
						rowValues.add(handleId);
						rowValues.add(sapstarttimeFormat); //start time
						rowValues.add(userName); //executed by
						rowValues.add(objectName); //querynames
						rowValues.add(infoProv); //infoCube
						rowValues.add(objProduct);

						// addValue keeps duplicates in sessTbl and stepTbl, while innerQueryTbl
						// uses addValueMatch and lists each query name once per session and step.
						addValue(invocationsTbl, key1, stepuid+fieldSep+handleId);
						addValue(sessTbl, queryName, sessUid);
						addValue(stepTbl, queryName, stepuid);
						addValueMatch(innerQueryTbl, sessionUid+fieldSep+stepUid, queryName);
					}
				}
				else if(eventId.equals("000003110")) {
					RAW_3110T = new Double(round(Double.parseDouble(eventTime), 3));
				}
				else if(eventId.equals("000003900")) {
					RAW_3900T = new Double(round(Double.parseDouble(eventTime), 3));
				}
				else if(eventId.equals("000003130")) {
					RAW_3130T = new Double(round(Double.parseDouble(eventTime), 3));
				}
				else if(eventId.equals("000003200")) {
					RAW_3200T = new Double(round(Double.parseDouble(eventTime), 3));
				}
				else if(eventId.equals("000009010")) {
					// These two keep the EVCOUNT column, not a time.
					RAW_9010 = new Double(evCount);
				}
				else if(eventId.equals("000009011")) {
					RAW_9011 = new Double(evCount);
				}
			}

			// olapTotal adds OLAP, authorization and input help time; TOT_Cal adds cache and other
			// time to it.
			double olapTotal = new Double(round(OLAPTIME_Cal + AUTH_Cal + INPUTHelp_Cal ,2));
			double TOT_Cal = new Double(round(olapTotal + otherTime + CACHE_Cal,2));
			// The part of OLAP time not covered by the six raw values: OLAP time 5.0 with RAW_3010
			// 1.2 and RAW_3100T 0.8, the others 0, gives 3.0.
			double OtherTime_Cal = OLAPTIME_Cal-(RAW_3010+RAW_3100T+RAW_3110T+RAW_3200T+RAW_3900T+RAW_3130T);

			// Sixteen numbers follow the eight descriptive fields, filling indexes 8 to 23 that
			// makeColumnAdjustmentForQuery reads by position.
			rowValues.add(new Double(TOT_Cal));
			rowValues.add(new Double(olapTotal));
			rowValues.add(new Double(CACHE_Cal));
			rowValues.add(new Double(otherTime));
			rowValues.add(new Double(AUTH_Cal));
			rowValues.add(new Double(INPUTHelp_Cal));
			rowValues.add(new Double(OLAPTIME_Cal));
			rowValues.add(new Double(RAW_3010));
			rowValues.add(new Double(RAW_3100T));
			rowValues.add(new Double(RAW_3110T));
			rowValues.add(new Double(RAW_3200T));
			rowValues.add(new Double(RAW_3900T));
			rowValues.add(new Double(RAW_3130T));
			rowValues.add(new Double(OtherTime_Cal));
			rowValues.add(new Double(RAW_9011));
			rowValues.add(new Double(RAW_9010));

			// Rows go under the bare query name, so the same query run in several steps gathers
			// several rows in one list.
			if ( queryName!= null )
				addValue(finalQueryTbl,queryName, rowValues);
		}

		printOut("Final query table : "+finalQueryTbl);
	}
	
	/**
	 * Returns the query names for a session and step key, or null; innerQueryTbl stays null until
	 * processingOnQuery has run.
	 */
	public synchronized ArrayList getInnerQuery(String key) {
		
		return (ArrayList) innerQueryTbl.get(key);
		
	}
	
	/**
	 * Returns the 24-value rows for a query name from the last processingOnQuery pass, or null if
	 * there are none.
	 */
	public synchronized ArrayList getQueryValsFromBase(String key) {
		return (ArrayList) finalQueryTbl.get(key);
		
	}
	
	
	
	/**
	 * Formats millis in the JVM default time zone; returns null after logging if formatting fails.
	 */
	public String converToTimeStamp(long millis)
	{
		String str = null;
		try
		{
			str = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss").format(new Date(millis));
		}
		catch(Exception e)
		{
			 logToErrorFile(entity, reportingName, "Got Exception while parsing date or millis :"+millis);
			 printOut("Got Exception while parsing date or millis :"+millis);
		}

		return str;
	}
	
	/**
	 * Formats millis in the zone named by getCurrentTimeZone, which is the default zone; returns
	 * null after logging on failure.
	 */
	@Override
	public String converToLocalTimeStamp(long millis)
	{
		SimpleDateFormat sdf = null;
		String str = null;
		try
		{
			 Date _time = new Date(millis);
			 sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			 sdf.setTimeZone(TimeZone.getTimeZone(getCurrentTimeZone()));
			 str = sdf.format(_time);
		}
		catch(Exception e)
		{			
			logToErrorFile(entity, reportingName, "Got Exception while parsing date or millis :"+millis);
			printOut("Got Exception while parsing date or millis :"+millis);
		}

		return str;
	}
	
	/**
	 * Returns the ID of the JVM default time zone, as reported by Calendar.
	 */
	@Override
	public String getCurrentTimeZone()
	{
		return Calendar.getInstance().getTimeZone().getID();
	}
	
	/**
	 * Strips one star and up to two single quotes: a mark in front drops only itself, a mark
	 * elsewhere cuts it and everything after it. Example: 'abc' loses the leading quote first,
	 * then the trailing quote, giving abc.
	 */
	@Override
	public String replaceSymbol(String sTime)
	{
		if (sTime.indexOf("*") > -1) //REPLACING *
		{
			int ind = sTime.indexOf("*");
			if (ind == 0) 
				sTime = sTime.substring(ind+1);
			else
				sTime = sTime.substring(0, ind);
		}

		if (sTime.indexOf("'") > -1)
		{
			int ind = sTime.indexOf("'");
			if (ind == 0) 
				sTime = sTime.substring(ind+1);
			else
				sTime = sTime.substring(0, ind);
		}
		if (sTime.indexOf("'") > -1)
		{
			int ind = sTime.indexOf("'");
			if (ind == 0) 
				sTime = sTime.substring(ind+1);
			else
				sTime = sTime.substring(0, ind);
		}

		return sTime.trim();
	}

/**
 * Formats millis as yyyyMMddHHmmss in the default zone and appends seven zero fraction digits, the
 * form compared with STARTTIME in collectData; returns null if formatting fails.
 */
@Override
	public String convertToSAPUTCTimestamp(long millis)
	{
		String str = null;
		try
		{
			str = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
			str = str + ".0000000";
		}
		catch(Exception e)
		{
			printOut("------------------Got Exeception in Date Parsing------------------------");
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Replaces each list of 24-value rows in ht with rows reordered for output: user, info
	 * provider and start time, then the two counts, totals, group and raw times, the OBJPROP
	 * value, session, step and handle. Only values of existing keys are replaced, so the key
	 * enumeration is not disturbed; a null list becomes empty.
	 */
	public void makeColumnAdjustmentForQuery(Hashtable ht, String type) {
		Enumeration k = ht.keys();
		while (k.hasMoreElements()) {
			  String key = (String) k.nextElement();
			  ArrayList rows = (ArrayList)ht.get(key);
			  ArrayList rowVal = new ArrayList();
			  if (rows != null) {
				  
				  for ( int i=0; i<rows.size();i++) {
					  ArrayList row1 = new ArrayList();
					  ArrayList row = (ArrayList)rows.get(i);

					  String sessionUid = (String)row.get(0); //session
					  String stepUid = (String)row.get(1);   //step
					  String handleId = (String)row.get(2);
					  String sapstarttimeFormat = (String)row.get(3); //start time
					  String userName = (String)row.get(4); //executed by
					  String objectName = (String)row.get(5); //querynames
					  String infoProv = (String)row.get(6); //infoCube
					  String objProduct = (String)row.get(7);

					  // Unboxing relies on the layout processingOnQuery builds; a shorter row
					  // throws IndexOutOfBoundsException.
					  double TOT_Cal = (Double)row.get(8);
					  double olapTotal = (Double)row.get(9);
					  double CACHE_Cal = (Double)row.get(10);
					  double otherTime = (Double)row.get(11);
					  double AUTH_Cal = (Double)row.get(12);
					  double INPUTHelp_Cal = (Double)row.get(13);
					  double OLAPTIME_Cal = (Double)row.get(14);
					  double RAW_3010 = (Double)row.get(15);
					  double RAW_3100T = (Double)row.get(16);
					  double RAW_3110T = (Double)row.get(17);
					  double RAW_3200T = (Double)row.get(18);
					  double RAW_3900T = (Double)row.get(19);
					  double RAW_3130T = (Double)row.get(20);
					  double OtherTime_Cal = (Double)row.get(21);
					  double RAW_9011 = (Double)row.get(22);
					  double RAW_9010 = (Double)row.get(23);

					  // QUERY rows leave out the object name, since that table is keyed by query
					  // name; other types put it first, giving one more column.
					  if(type.equals("QUERY")) {
						  row1.add(userName);
						  row1.add(infoProv);
						  row1.add(sapstarttimeFormat);
						  row1.add(new Double(RAW_9011));
						  row1.add(new Double(RAW_9010));
						  row1.add(new Double(TOT_Cal));
						  row1.add(new Double(olapTotal));
						  row1.add(new Double(CACHE_Cal));
						  row1.add(new Double(otherTime));
						  row1.add(new Double(AUTH_Cal));
						  row1.add(new Double(INPUTHelp_Cal));
						  row1.add(new Double(OLAPTIME_Cal));
						  row1.add(new Double(RAW_3010));
						  row1.add(new Double(RAW_3100T));
						  row1.add(new Double(RAW_3110T));
						  row1.add(new Double(RAW_3200T));
						  row1.add(new Double(RAW_3900T));
						  row1.add(new Double(RAW_3130T));
						  row1.add(new Double(OtherTime_Cal));
						  row1.add(objProduct);
						  row1.add(sessionUid); //session
						  row1.add(stepUid); //step
						  row1.add(handleId);
					  } else {
						  row1.add(objectName);
						  row1.add(userName);
						  row1.add(infoProv);
						  row1.add(sapstarttimeFormat);
						  row1.add(new Double(RAW_9011));
						  row1.add(new Double(RAW_9010));
						  row1.add(new Double(TOT_Cal));
						  row1.add(new Double(olapTotal));
						  row1.add(new Double(CACHE_Cal));
						  row1.add(new Double(otherTime));
						  row1.add(new Double(AUTH_Cal));
						  row1.add(new Double(INPUTHelp_Cal));
						  row1.add(new Double(OLAPTIME_Cal));
						  row1.add(new Double(RAW_3010));
						  row1.add(new Double(RAW_3100T));
						  row1.add(new Double(RAW_3110T));
						  row1.add(new Double(RAW_3200T));
						  row1.add(new Double(RAW_3900T));
						  row1.add(new Double(RAW_3130T));
						  row1.add(new Double(OtherTime_Cal));
						  row1.add(objProduct);
						  row1.add(sessionUid); //session
						  row1.add(stepUid); //step
						  row1.add(handleId);
					  }
					  rowVal.add(row1);
				  }
			  }
			  ht.put(key, rowVal);
		}
		
	}
	
}
