/*
 * Collects SQL Server session data for each database and publishes it through two static tables
 * keyed by reportingName:portNo:databaseName. The constructor normalizes the connection and
 * threshold parameters and seeds a shared last-run time for each database. getSysProcesses checks
 * the server version once per instance, then, under a lock shared by all instances, runs a
 * sysprocesses query and a SQL-text query only when about 0.9 of the measure period has passed
 * since the last stored run. getDDInformation sorts the first result by status and works out
 * blocked, blocking and root-blocker sessions, and getFullCmdInformation maps session ids to
 * statement text. getDDData and getCmdTable read the stored results back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/*
 * Read Measurement of a MS Sql server database connecting to a DB.
 *
 * Class supports both SQL Authentication And Windows Authentication.
 */
public class AzureProcessBase extends AzureBase {

	private String user = new String ("");
	private String passwd = new String ("");
	private String instance = new String ("");
	private String domain = "none";
	private String ssl = "false";
	private String query = new String ("");
	protected String excludeUser ="none";
	/**
	 * Static lock object: getSysProcesses holds it for the whole check-and-query step, so runs
	 * from every instance in the JVM are serialized.
	 */
	private static String sqlSync = new String("sqlSync"); 
	ArrayList dbList = null;
	public String delim = ";";
	public MsSqlDbStats sp = null;
	/**
	 * Shared by all instances; maps reportingName:portNo:databaseName to the table built by
	 * getDDInformation. The constructor replaces it with an empty table, so building a new
	 * instance discards entries stored earlier.
	 */
	public static Hashtable dataForDDTable = null;
	
	/**
	 * Shared like dataForDDTable, holding the spid-to-text tables from getFullCmdInformation under
	 * the same keys, and likewise replaced by each constructor.
	 */
	public static Hashtable fullCmdTable = null;
	public long preQueryRuntime = 0;
	/**
	 * Last run time in milliseconds per reportingName:portNo:databaseName, shared by all instances
	 * so the throttle in getSysProcesses holds across them; lastRunTime is this instance's working
	 * copy, loaded and saved through getPrevRunTime and setLastRunTime.
	 */
	private static Hashtable prevTimeHash = new Hashtable();
	private long lastRunTime = 0;
	private boolean isDone = false;
	private boolean isNTLMv2 = false;
	private boolean isSqlabove2005 = false;
	private boolean isvalidTest = false;
	/**
	 * Set once the version check has run, so checkVersion is called at most once per instance;
	 * isvalidTest keeps its result.
	 */
	private boolean validCheckDone = false;
	private boolean isValidCheckDone = false;
	/**
	 * Keeps the unsupported-version message to a single log entry per instance.
	 */
	private boolean isMessageLogged = false;
	public String useoption = "";
	private Properties infoProperties;
	/**
	 * Thresholds for getDDInformation: blockedCount is the number of blocked sessions and
	 * blockingTime the wait value at which a blocked row qualifies; both stay 1 when the parameter
	 * is missing, none, blank or not an integer.
	 */
	private int blockedCount = 1;
	private int blockingTime = 1;
	
	public AzureProcessBase(String params[]) {
		super (params);
		
		dataForDDTable =   new Hashtable ();
		fullCmdTable   =   new Hashtable ();
		user = getValueForParam ("user");
		passwd = getValueForParam ("password");
		instance = getValueForParam ("instance");
		domain = getValueForParam ("domain");
		ssl = getValueForParam("ssl");
		excludeUser =getValueForParam("excludeUser");
		
		String blockedSessionCount = getValueForParam("blocked_session_count");
		String maxBlockingTimeSecs = getValueForParam("max_blocking_time_secs");
		
		// Missing values and the words NULL or none, in any case, mean not set; user, password,
		// instance and excludeUser become empty, while domain falls back to none.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "none";
		if (excludeUser == null || excludeUser.equalsIgnoreCase("NULL") || excludeUser.equalsIgnoreCase("none"))
			excludeUser = "";
		
		
		String useNtlmV2 =  getValueForParam("isntlmv2");
		// Only true, yes or y (trimmed, any case) turn NTLMv2 on; anything else, including a
		// missing value, leaves it off.
		if (useNtlmV2 != null && (useNtlmV2.trim().equalsIgnoreCase("true") || useNtlmV2.trim().equalsIgnoreCase("yes") || useNtlmV2.trim().equalsIgnoreCase("y"))) { //NO I18N   //NO I18N
			isNTLMv2 = true;
		}
		else
			isNTLMv2 = false;
		
		
		
		// Only y or yes are rewritten to true; any other value, such as false, is passed on as
		// given, and null stays null.
		if (ssl != null) {
			if ((ssl.trim().equalsIgnoreCase("y")) || (ssl.trim().equalsIgnoreCase("yes")))
				ssl = "true";
		}
		
		if (blockedSessionCount != null && !blockedSessionCount.equalsIgnoreCase("none") && blockedSessionCount.trim().length() != 0) {
			try {
				// parseInt does not trim, so a value like " 5" fails here and falls back to 1.
				blockedCount = Integer.parseInt(blockedSessionCount);
			} catch (NumberFormatException nfe) {
				blockedCount = 1;
			}
		}
		if (maxBlockingTimeSecs != null && !maxBlockingTimeSecs.equalsIgnoreCase("none") && maxBlockingTimeSecs.trim().length() != 0) {
			try {
				blockingTime = Integer.parseInt(maxBlockingTimeSecs);
			} catch (NumberFormatException nfe) {
				blockingTime = 1;
			}
		}
		dbList = new ArrayList();
		// The list from getDBList replaces the empty one created above; each name in it then gets
		// a prevTimeHash entry.
		dbList = getDBList(isMultipleDB);

		// lastRunTime is still 0 here, so each database's shared entry is reset to 0, and the
		// first getSysProcesses call for it passes the interval check unless another instance
		// stores a newer time first.
		for ( int i = 0; i < dbList.size(); i++ ) {
			setLastRunTime((String)dbList.get(i));
			
		}
	}
	
	
	
	
	/**
	 * Refreshes the stored session data for one database when enough time has passed; results go
	 * into dataForDDTable and fullCmdTable rather than being returned.
	 */
	public void getSysProcesses(String databaseName){
	
		
		
			// A connection is set up on every call, even when the throttle below then skips the
			// queries; useoption and infoProperties feed the version check.
			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, databaseName, portNo, ssl, isNTLMv2, domain, debug);
			infoProperties = ConnectionManager.getProperties( user, passwd, domain, isNTLMv2);
			if (!validCheckDone) {
				isvalidTest = ConnectionManager.checkVersion(entity,targetHost, useoption, infoProperties, debug);
				validCheckDone = true;
			}
			// On servers that fail the check, the method returns at this point on every call,
			// logging only the first time and setting isNewDynamicInfoTest.
			if (!isvalidTest) {
				if (!isMessageLogged) {
					isMessageLogged = true;
					logToErrorFile("Info :"," MsSqlSysProcessTest support from MsSql server 2005 onwards ",targetHost);
				}
				isNewDynamicInfoTest = true;
				 return;
			}
			synchronized (sqlSync) {
				
				// Loads the time saved for this database by any instance, so the interval is
				// measured across all instances that share the key.
				getPrevRunTime(databaseName) ;
				long timeDiff = 0l;
				long currentTime = System.currentTimeMillis();
				timeDiff = currentTime - lastRunTime;
				// The queries run once at least 90% of the measure period has passed, so a call
				// that fires slightly early still counts; e.g. a 300000 ms period gives 270000 ms,
				// so a call 280000 ms after the last run proceeds and one 200000 ms after it does
				// not.
				double passedInterval = 0.90 * (double)measurePeriod;
				if (timeDiff >= passedInterval) {
					isDone = true;
					lastRunTime = currentTime;
					setLastRunTime(databaseName);
				}
				else
					isDone = false;
			if (isDone) {
				
				sp = new MsSqlDbStats(targetHost,portNo,databaseName,user,passwd,
						domain,instance,ssl,true,isNTLMv2);		
				sp.setConnection();
				try {
					
					// Columns arrive joined by delim in this order: status, spid, blocked,
					// loginame, database, host, program, login time, last batch, idle seconds,
					// wait seconds, last wait type, I/O, memory, open transactions, cmd, request
					// elapsed seconds; getDDInformation reads them by position.
					query ="select a.status ,a.spid ,a.blocked,a.loginame,DB_NAME(a.dbid) AS DB_NAME,a.hostname ,a.program_name, a.Login_time, a.Last_batch, DATEDIFF (s, a.last_batch,getdate()) as idle_time_secs,a.waittime/1000 as waittime_sec, a.lastwaittype, a.physical_io, a.memusage,a.open_tran,a.cmd,b.total_elapsed_time/1000 from sysprocesses as a with (NOLOCK) left outer join sys.dm_exec_requests as b on a.spid = b.session_id " 
						+ "order by status , memusage DESC,physical_io DESC";
				
					//field separator
					ArrayList arList = null;
					arList = sp.executeQuery(query,delim,-1); 
					
					ArrayList outerList = null;
					// Gives one spid;text row per session with a SQL handle, with the text cut to
					// 2050 characters, keeping only rows where the text's dbid matches the
					// session's.
					String cmdSql = "select sp.spid , substring(st.text,1,2050) text from sysprocesses as sp cross apply sys.dm_exec_sql_text(sp.sql_handle) as st where sp.dbid=st.dbid";
					
					outerList = sp.executeQuery(cmdSql,delim,-1); 
					Hashtable ddDataTable = null;
					Hashtable cmdDataTable = null;
					ddDataTable = getDDInformation(arList);
					cmdDataTable = getFullCmdInformation(outerList);
					
					if (ddDataTable != null) {
						// The key matches the one getDDData and getCmdTable build, so readers must
						// use the same reportingName, portNo and database name.
						dataForDDTable.put(reportingName+":"+portNo+":"+databaseName, ddDataTable);
					} else {
						dataForDDTable.put(reportingName+":"+portNo+":"+databaseName, new Hashtable());
					}
					
					if (cmdDataTable != null) {
						fullCmdTable.put(reportingName+":"+portNo+":"+databaseName, cmdDataTable);
					} else {
						fullCmdTable.put(reportingName+":"+portNo+":"+databaseName, new Hashtable());
					}
				} catch (Exception ex) {
					// On failure the error is logged and the connection closed; the shared tables
					// keep whatever was stored for this key before, and the steps after the catch
					// still run.
					System.out.println("Error occured while getting "+entity );
					logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,ex.toString());
					sp.close();
					ex.printStackTrace();
					
				}
				sp.close();
				// The saved time is reset to when the queries finished, so the next interval
				// counts from the end of this run rather than its start.
				lastRunTime = System.currentTimeMillis();
				setLastRunTime(databaseName);
			}
			}
		}
	
	/**
	 * Builds a table of row lists keyed by status name, plus blocked, blocking, userLevelTable,
	 * rootBlocker, maxBlockingTime and maxBlockingTimeDDHash; a null input gives an empty table
	 * without those keys.
	 */
	private Hashtable getDDInformation (ArrayList arList) {
		Hashtable returnTable = new Hashtable ();
		if (arList == null)
			return returnTable;
		
		ArrayList backGroundList = new ArrayList();
		ArrayList runningList =  new ArrayList();
		ArrayList sleepingList = new ArrayList();
		ArrayList rollbackList = new ArrayList();
		ArrayList dormantList = new ArrayList();
		ArrayList pendingList = new ArrayList();
		ArrayList spinloopList = new ArrayList();
		ArrayList suspendedList = new ArrayList();
		ArrayList blockedList = new ArrayList();
		// Holds ids found in the blocked column of some row, that is, sessions that block at least
		// one other session.
		Set blockedSpidSet = new HashSet();
		ArrayList blockingList = new ArrayList();
		Hashtable rootBlockerTable = new Hashtable ();
		Hashtable userLevelTable = new Hashtable ();
		Hashtable rootBlockerTableLineSet = new Hashtable ();
		// blockingSpidTable maps each blocker id to the full rows it blocks, and blockingWaitTimes
		// maps it to the matching wait values in the same order, so index x in one list pairs with
		// index x in the other.
		Hashtable blockingSpidTable = new Hashtable (); 
		
		double blockingTimeInSecs = 0;
		String row = null;
		Hashtable maxBlockingTimeDDHash = new Hashtable ();
		Hashtable blockingWaitTimes = new Hashtable ();
		// Maps each blocked-column value, including 0, to the spids carrying it, so each blocker
		// id leads to the sessions it directly blocks.
		Hashtable rootblockerSet = new Hashtable ();
		
		for ( int i = 0; i < arList.size(); i++ ) {
			row = (String)arList.get(i);
			// The status is everything before the first delimiter; appendedRow is the rest,
			// starting at the spid column.
			String statusVal = row.substring(0,row.indexOf(delim));
        	String appendedRow = row.substring(row.indexOf(delim)+1);
        	StringTokenizer st = new StringTokenizer(appendedRow,delim);
         	// Tokens come from appendedRow, so dummySpid holds the spid column, spid the blocked
         	// column and blockingSpid loginame; StringTokenizer drops empty fields, so an empty
         	// value shifts later positions.
         	if (st.countTokens() >= 3) {
        		String dummySpid = st.nextToken();
        		String spid = st.nextToken();
        		String blockingSpid = st.nextToken();
        		// A blocked value above 0 marks this row as blocked and files it under the
        		// blocker's id; e.g. a row status;55;52;... is filed under 52.
        		if (Long.parseLong(spid) > 0) {
        			blockedList.add(appendedRow);
        			blockedSpidSet.add(spid);
        			ArrayList tmpSet = (ArrayList)blockingSpidTable.get(spid);
        			// skip ahead to the elapsed time column
        			for ( int j = 0; j < 6; j++ )
    					dummySpid = st.nextToken();
        			// After spid, blocked and loginame the loop skips six tokens, so this reads
        			// the tenth token after the status, which in the query's column order is the
        			// wait time in seconds when no earlier field is empty.
        			String blockingTimeVal = st.nextToken();
        			ArrayList tmpWaitTimes = new ArrayList ();
        			// The first row for a blocker starts new row and wait lists; later rows for it
        			// are appended to the stored lists.
        			if (tmpSet == null) {
        				tmpSet = new ArrayList();
        				tmpSet.add(row);
        				tmpWaitTimes.add(blockingTimeVal);
        			} else if (blockingSpidTable != null && blockingSpidTable.containsKey(spid)) {
        				tmpWaitTimes = (ArrayList)blockingWaitTimes.get(spid);
        				tmpSet.add(row);
        				tmpWaitTimes.add(blockingTimeVal);
        			} else if (blockingSpidTable != null && !blockingSpidTable.containsKey(spid)) {
        				 tmpSet = new ArrayList();
        				 tmpWaitTimes = new ArrayList ();
        				tmpSet.add(row);
        				tmpWaitTimes.add(blockingTimeVal);
        			}
        			
        			blockingSpidTable.put(spid,tmpSet);
        			blockingWaitTimes.put(spid,tmpWaitTimes);
        		}
        		// Every row with at least three tokens is also grouped under its third token,
        		// loginame in the query's order, in userLevelTable.
        		ArrayList tmpSet = (ArrayList)userLevelTable.get(blockingSpid);
        		if (tmpSet != null && tmpSet.size() > 0) {
        			tmpSet.add(row);
        			userLevelTable.put(blockingSpid,tmpSet);
        		} else {
        			tmpSet = new ArrayList();
        			tmpSet.add(row);
        			userLevelTable.put(blockingSpid,tmpSet);
        		}
         	}
        	
            // Status matching is by substring and in this order, so a status containing two of
            // these words goes to the first list that matches, and a status matching none goes to
            // no list.
            if (statusVal.indexOf("background") > -1) {
               	backGroundList.add(appendedRow);        		
        	}
        	else	if ((statusVal.indexOf("running") > -1) || (statusVal.indexOf("runnable") > -1)) {
               	runningList.add(appendedRow);
           		}
        	else if (statusVal.indexOf("sleep") > -1) {
        		// Sleeping rows whose text ends with LOG WRITER or CHECKPOINT SLEEP are left out
        		// of the sleeping list.
        		if (!appendedRow.endsWith("LOG WRITER") && !appendedRow.endsWith("CHECKPOINT SLEEP"))
        			sleepingList.add(appendedRow);	
        		}
       		else if (statusVal.indexOf("rollback") > -1)
        		rollbackList.add(appendedRow);
       		else if (statusVal.indexOf("dormant") > -1)
        		dormantList.add(appendedRow);
       		else if (statusVal.indexOf("pending") > -1)
        		pendingList.add(appendedRow);
       		else if (statusVal.indexOf("spinloop") > -1)
        		spinloopList.add(appendedRow);
       		else if (statusVal.indexOf("suspended") > -1)
        		suspendedList.add(appendedRow);
        }
		// This second pass tokenizes full rows, status first, so here spid and blockingSpid do
		// hold the spid and blocked columns.
		if (blockedSpidSet.size() > 0) {
			for ( int i = 0; i < arList.size(); i++ ) {
				String row1 = (String)arList.get(i);
				StringTokenizer st = new StringTokenizer(row1,delim);
        		if (st.countTokens() >= 3) {
        			String dummySpid = st.nextToken(); // This is status val
        			String spid = st.nextToken();
        			String blockingSpid  = st.nextToken();
        			// A session that blocks someone goes to blockingList, and if it is not blocked
        			// itself (blocked 0 or less) it is a root blocker whose row is kept.
        			if (blockedSpidSet.contains(spid)) {
        				blockingList.add(row1);
        				if (Long.parseLong(blockingSpid) <= 0) {
        					rootBlockerTableLineSet.put(spid,row1);
        				}
        			}
        			if (rootblockerSet.containsKey(blockingSpid)) {
        				ArrayList rootSpidSet = (ArrayList)rootblockerSet.get(blockingSpid);
        				rootSpidSet.add(spid);
        				rootblockerSet.put(blockingSpid,rootSpidSet);
        			} else {
        				ArrayList rootSpidSet = new ArrayList();
        				rootSpidSet.add(spid);
        				rootblockerSet.put(blockingSpid,rootSpidSet);
        			}
	        		
        		}
        	}
			ArrayList rootTmpArray = new ArrayList ();
			Iterator itr = blockedSpidSet.iterator();
			while (itr.hasNext()) {
				String obj = (String)itr.next();
				rootTmpArray.add(obj);
			}
			// blockingCount is the sessions blocked directly plus those they block one level down;
			// e.g. 52 blocks 55 and 55 blocks 60: 52 counts 1 + 1 = 2 and 55 counts 1, so with
			// blockedCount 2 only 52 reaches the count, and since 52 has blocked 0 it enters
			// rootBlocker.
			for ( int i = 0; i < rootTmpArray.size(); i++ ) {
				int blockingCount = 0;
				String blockingSpidVal = (String)rootTmpArray.get(i);
				ArrayList blockingSpidTableSet = (ArrayList)blockingSpidTable.get(blockingSpidVal);
				if (blockingSpidTableSet != null) {
					blockingCount+= blockingSpidTableSet.size();
					if (rootblockerSet.containsKey(blockingSpidVal)) {
						ArrayList rootTmpArraySet = (ArrayList)rootblockerSet.get(blockingSpidVal);
						for ( int k = 0; k < rootTmpArraySet.size(); k++ ) {
							String childSpidVal = (String)rootTmpArraySet.get(k);
							if (rootblockerSet.containsKey(childSpidVal)) {
								ArrayList childSpidValList = (ArrayList)rootblockerSet.get(childSpidVal);
								blockingCount+= childSpidValList.size();
							}
						}
					}
				}
				ArrayList tmpWaitTimes = (ArrayList)blockingWaitTimes.get(blockingSpidVal);
				
				// Each blocked row of this blocker is checked separately: it qualifies when the
				// blocker's count reaches blockedCount or that row's own wait reaches
				// blockingTime.
				for ( int x = 0; x < tmpWaitTimes.size(); x++ ) {
					double waitVal = getDoubleValue((String)tmpWaitTimes.get(x));
						
					if (blockingCount >= blockedCount || waitVal >= blockingTime) {
						String singleRow = (String)rootBlockerTableLineSet.get(blockingSpidVal);
					
					// The largest qualifying wait over all blockers becomes maxBlockingTime, and
					// maxBlockingTimeDDHash is emptied and refilled so it holds only the row with
					// that wait, keyed by its blocker; a wait of 0 never replaces the start value,
					// so the hash stays empty when all qualifying waits are 0.
					if (blockingTimeInSecs < waitVal) {
						blockingTimeInSecs = waitVal;
						row = (String)blockingSpidTableSet.get(x);
						if (maxBlockingTimeDDHash.size() > 0){
							maxBlockingTimeDDHash = new Hashtable ();
						}
						maxBlockingTimeDDHash.put(blockingSpidVal,row);
					}
					
					// A blocker enters rootBlocker only through the count threshold, not the wait
					// threshold, and only if the second pass kept a root row for it.
					if (blockingCount >= blockedCount && singleRow != null && singleRow.length() > 0) {
						rootBlockerTable.put(blockingSpidVal,singleRow);
					}
					}
				}
			}
		}
		returnTable.put("background",backGroundList);
		returnTable.put("running",runningList);
		returnTable.put("sleeping",sleepingList);
		returnTable.put("rollback",rollbackList);
		returnTable.put("dormant",dormantList);
		returnTable.put("pending",pendingList);
		returnTable.put("spinloop",spinloopList);
		returnTable.put("suspended",suspendedList);
		returnTable.put("blocked",blockedList);
		returnTable.put("blocking",blockingList);
		returnTable.put("userLevelTable",userLevelTable);
		returnTable.put("rootBlocker",rootBlockerTable);
		// Unlike the other entries, maxBlockingTime is a Double rather than a list or table.
		returnTable.put("maxBlockingTime",new Double (blockingTimeInSecs));
		returnTable.put("maxBlockingTimeDDHash",maxBlockingTimeDDHash);
		return returnTable;
	}
	/**
	 * Maps spid to SQL text from spid;text rows; only rows that split into exactly two tokens are
	 * kept, so text containing the delimiter, or empty text, drops the row, and a repeated spid
	 * keeps the last text.
	 */
	private Hashtable getFullCmdInformation (ArrayList arList) {
		Hashtable returnTable = new Hashtable ();
		if (arList == null)
			return returnTable;
		String row = null;
		for ( int i = 0; i < arList.size(); i++ ) {
			row = (String)arList.get(i);
			StringTokenizer st = new StringTokenizer(row,delim);
        	if (st.countTokens() == 2) {
        		String spid = st.nextToken(); 
        		String cmd = st.nextToken(); 
        		printOut("getFullCmdInformation spid :" + spid + " CMD : " + cmd);
        		returnTable.put(spid,cmd);
        	}
		}
		return returnTable;
	}
private void getPrevRunTime(String databaseName) {
		
		// lastRunTime is left unchanged when no entry exists for the key.
		Long prevTime = (Long)prevTimeHash.get(reportingName+":"+portNo+":"+databaseName);
		if (prevTime != null) {
			lastRunTime = prevTime;
		}
	}
	
private void setLastRunTime(String databaseName) {
		
		prevTimeHash.put(reportingName+":"+portNo+":"+databaseName,new Long (lastRunTime));
	
	}

/**
 * Returns null when the shared table or key is null, an empty list when nothing is stored for this
 * database, otherwise the value under key, which is null for an unknown key.
 */
public  ArrayList getDDData(String key,String databaseName) {
	if ((dataForDDTable == null) || (key == null)) {
		return null;
	}
	 Hashtable dataTable =  (Hashtable)dataForDDTable.get(reportingName+":"+portNo+":"+databaseName);
	 ArrayList ddList = new ArrayList ();
	 if ((dataTable != null) && (dataTable.size() > 0 )){
		 ddList = (ArrayList)dataTable.get(key);
	 }
	 return ddList;
}

/**
 * Returns the stored SQL text for spid as one line, each newline-separated piece trimmed and
 * followed by a space, e.g. "SELECT *\n  FROM t" becomes "SELECT * FROM t "; with no stored text
 * it returns the caller's cmdstring, and null only when the shared table or spid is null.
 */
public String getCmdTable(String spid,String cmdstring,String databaseName) {
	if ((fullCmdTable == null) || (spid == null)) {
		return null;
	}
	String cmdString = new String ();
	Hashtable dataTable =  (Hashtable)fullCmdTable.get(reportingName+":"+portNo+":"+databaseName);
	 
	 if ((dataTable != null) && (dataTable.size() > 0 )){
		 cmdString = (String)dataTable.get(spid);
		 if ((cmdString != null) && (cmdString.length() > 0))
		 {
			StringTokenizer st = new StringTokenizer(cmdString,"\n");
			StringBuffer cmdBuffer= new StringBuffer();
	        while(st.hasMoreTokens())
	        	cmdBuffer.append(st.nextToken().trim()+" ");
	        	
	     	return cmdBuffer.toString();
		 }
		 else 
			 return cmdstring;
	 }
	 return cmdstring;
}

}
