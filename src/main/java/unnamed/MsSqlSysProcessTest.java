/*
 * Collects per-session activity from a SQL Server instance's master database and turns it into
 * tables for detailed diagnosis. Once the server passes a version check, getSysProcesses runs
 * three queries inside a synchronized block: session rows from sysprocesses, each session's SQL
 * text, and the XML plan of each executing request. getDDInformation groups session rows by status
 * and login, and flags blockers whose wait time or number of blocked sessions reaches the
 * configured thresholds. The other two parsers key command text by spid and plans by
 * "spid:plan_handle". All results go into static tables keyed by reportingName:port:instance, so
 * the accessors read whatever the last collection stored for this server. getQueryPlan and its
 * helpers reduce a plan's XML to "<br/>"-separated attribute lines indented with dashes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Relies on inherited members such as getValueForParam, entity, targetHost, portNo, reportingName,
 * measurePeriod, debug and logToErrorFile.
 */
public abstract class MsSqlSysProcessTest extends GenericTest{

/**
 * Normalized in the constructor: null, "NULL" or "none" become an empty string.
 */
private String user=new String("");
private String passwd=new String("");

/**
 * Third part of the reportingName:port:instance key used by every static table and by
 * prevTimeHash.
 */
protected String instance=new String("");
/**
 * Unlike user and password, an absent domain stays as the literal "none".
 */
private String domain ="none";
/**
 * Kept as text; "y" or "yes" is rewritten to "true", and any other value is passed on unchanged.
 */
private String ssl="false";
private String query = new String("");
protected String excludeUser="none";

/**
 * Static monitor that serializes creating a key's entry in syncHash.
 */
private static String sqlSync=new String("sqlSync");
private static Hashtable syncHash=new Hashtable();

/**
 * Column separator for the session query; getDDInformation splits both the status and the columns
 * on it.
 */
public String delim = ";";
/**
 * Created anew for each collection and closed at its end.
 */
public MsSqlDbStats sp=null;
/**
 * Static and shared by all instances: server key to the Hashtable built by getDDInformation,
 * replaced as a whole on each collection.
 */
public static Hashtable dataForDDTable = new Hashtable();
/**
 * Server key to a table of spid to command text.
 */
public static Hashtable fullCmdTable = new Hashtable();

public long preQueryRuntime = 0;

/**
 * Server key to a Long of the last run in milliseconds, so instances with the same key share one
 * schedule.
 */
private static Hashtable prevTimeHash=new Hashtable();
private long lastRunTime=0;

/**
 * True when the last call skipped collection because the period had not elapsed; false once a
 * collection starts.
 */
private boolean isDone=false;
private boolean isNTLMv2=false;
private boolean isSqlabove2005 = false;
/**
 * validCheckDone is set once checkVersion returns a non-empty list; isvalidTest becomes true only
 * if that list's first element is "1".
 */
private boolean isvalidTest = false;
private boolean validCheckDone = false;
private boolean isValidCheckDone = false;
private boolean isMessageLogged = false;
/**
 * Value returned by establishConnection and handed to checkVersion.
 */
public String useoption="";

private Properties infoProperties;

/**
 * Minimum number of blocked descendants (direct plus one more level) that makes a blocker qualify;
 * 10 by default and on parse failure.
 */
private int blockedCount=10;
/**
 * Threshold in seconds; a blocked session waiting this long or longer qualifies its blocker; 300
 * by default.
 */
private int blockingTime=300;
private boolean excludeParallelProcess=false;
private int timeoutSecs=120;
/**
 * Server key to a table of "spid:plan_handle" to plan XML.
 */
public static Hashtable cachePlanHash = new Hashtable();

    /**
     * Reads and normalizes the params, then connects. setLastRunTime runs while lastRunTime is
     * still 0, so the shared entry for this key is reset to 0 and the first getSysProcesses
     * collects at once.
     */
    public MsSqlSysProcessTest(String[] params){

        super(params);

        user=getValueForParam("user");
        passwd=getValueForParam("password");
        instance=getValueForParam("instance");
        domain=getValueForParam("domain");
        ssl=getValueForParam("ssl");
        excludeUser=getValueForParam("excludeUser");
        String str_blocked_count=getValueForParam("blocked_session_count");
        String str_blocking_time=getValueForParam("max_blocking_time_secs");
        String str_exclude_parallel_process=getValueForParam("exclude_parallel_process");

        if(user==null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")){
          user="";
        }
        if(passwd==null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")){
          passwd="";
        }
        if(instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")){
          instance="";
        }
        if(domain==null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
          domain="none";
        }
        if(excludeUser==null || excludeUser.equalsIgnoreCase("NULL") || excludeUser.equalsIgnoreCase("none")){
          excludeUser="";
        }

        // Trimmed "true", "yes" or "y", in any case, enable NTLMv2; anything else, including null,
        // disables it.
        String isntlm2 = getValueForParam("isntlmv2");
        if(isntlm2!=null && (isntlm2.trim().equalsIgnoreCase("true") || isntlm2.trim().equalsIgnoreCase("yes") || isntlm2.trim().equalsIgnoreCase("y")))
           isNTLMv2=true;
        else
           isNTLMv2=false;

        if(ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
          ssl="true";
        // The param name is literally "timeout(seconds)"; a non-numeric value falls back to 120.
        String timeOut=getValueForParam("timeout(seconds)");
        if(timeOut==null || timeOut.equalsIgnoreCase("NULL") || timeOut.equalsIgnoreCase("none"))
          timeOut="120";
        try{
           timeoutSecs=Integer.parseInt(timeOut);
        }catch (Exception e){ timeoutSecs=120;}

        // A null, blank or "none" value keeps the default; a non-numeric value restores it.
        if(str_blocked_count!=null && !str_blocked_count.equalsIgnoreCase("none") && str_blocked_count.trim().length()!=0){
            try{
               blockedCount = Integer.parseInt(str_blocked_count);
            }catch (NumberFormatException e){blockedCount=10;}
        }

        if(str_blocking_time!=null && !str_blocking_time.equalsIgnoreCase("none") && str_blocking_time.trim().length()!=0){
            try{
               blockingTime = Integer.parseInt(str_blocking_time);
            }catch (NumberFormatException e){blockingTime=300;}
        }

        if(str_exclude_parallel_process!=null && (str_exclude_parallel_process.trim().equalsIgnoreCase("true") || str_exclude_parallel_process.trim().equalsIgnoreCase("yes") || str_exclude_parallel_process.trim().equalsIgnoreCase("y")))
           excludeParallelProcess=true;
        else
           excludeParallelProcess=false;

        setLastRunTime();
        // Must come after timeoutSecs is parsed, since the connection uses it.
        useoption=ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);

        infoProperties=ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);

    }
    
    /**
     * One collection cycle: version gate, period check, then the queries and table updates under
     * the lock. isDone records whether this call skipped.
     */
    public void getSysProcesses(){
       if(!validCheckDone){
           // Retried on every call until checkVersion returns a non-empty list; a null or empty
           // result returns without collecting.
           ArrayList tmpVList = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
           if(tmpVList!=null && tmpVList.size()>0){
               validCheckDone=true;
               if(((String)tmpVList.get(0)).equalsIgnoreCase("1")){ 
                   isvalidTest=true;
               }
           }else return;
       }

       // Once the check has said unsupported, every later call stops here; the info message is
       // logged only on the first.
       if(!isvalidTest){
           if(!isMessageLogged){ 
              isMessageLogged=true;
              logToErrorFile("Info :"," MsSqlSysProcessTest support from MsSql server 2005 onwards ", targetHost);
           }
           isNewDynamicInfoTest=true; 
           return;         
       }
       String tmpValue = "";

        // Reads the shared time, so a recent run by another instance with the same key also delays
        // this one.
        getPrevRunTime();
        long currentTime=System.currentTimeMillis();

        // Allows 10% slack against the millisecond clock; e.g. a measurePeriod of 300000 lets a
        // run start after 270000 ms.
        if((currentTime-lastRunTime)>=(measurePeriod*0.9)){
            isDone=false;
            // Publishing the start time before querying makes other instances with the same key
            // skip while this collection runs.
            lastRunTime=currentTime;
            setLastRunTime();

            String Key=reportingName+":"+portNo+":"+instance;

            // one shared lock object per server/port/instance
            String lockedEntity=(String)syncHash.get(Key);
            if(lockedEntity==null){
              synchronized(sqlSync){
                // Second lookup under sqlSync, so two threads that both missed the first lookup do
                // not both create an entry.
                lockedEntity=(String)syncHash.get(Key);
                if(lockedEntity==null){
                    lockedEntity=new String(Key);
                    syncHash.put(Key,Key);
                }
              }
            }

            synchronized(lockedEntity){
                this.sp=new MsSqlDbStats(this.targetHost,this.portNo,"master",this.user,this.passwd,domain,instance,ssl, true,isNTLMv2,timeoutSecs);
                this.sp.setConnection(timeoutSecs);
                 try{
                
                    Object tmpVal1=null;
                    Object tmpVal2=null;
					Object tmpVal3 = null;

                    ArrayList tmpVList1=null;
					
					StringBuffer fullcmdQuery = null;
					ArrayList cmdList = null;
					
                    Hashtable ddTable = null;
					Hashtable fullCmdInfo = null;
					Hashtable cachePlanTable = null;
                    
                    query = "select a.status ,a.spid ,a.blocked,a.loginame,DB_NAME(a.dbid) AS DB_NAME,case when replace(a.hostname,' ','')=' ' then '-' else replace(a.hostname,' ','') end+'/'+case when ec.client_net_address is null then '-' else ec.client_net_address end as Host_name,a.program_name, a.Login_time,a.Last_batch, DATEDIFF (mi, a.last_batch,getdate()) as idle_time_min,a.waittime as waittime_millisec, a.lastwaittype, a.physical_io,a.memusage,a.open_tran,a.cmd,b.total_elapsed_time,b.plan_handle  from master.dbo.sysprocesses as a with (NOLOCK) left outer join sys.dm_exec_requests as b on a.spid = b.session_id  left outer join sys.dm_exec_connections ec on a.spid=ec.session_id and b.session_id=ec.session_id order by status ,physical_io DESC , memusage DESC";
                    // The session parser relies on this column order: status first, then spid,
                    // blocked, loginame, and waittime_millisec as the eleventh column.
                    tmpVList1 = sp.executeQuery(query, delim, -1);
					fullcmdQuery = new StringBuffer("select sp.spid , substring(st.text,1,2050) text from master.dbo.sysprocesses as sp cross apply sys.dm_exec_sql_text(sp.sql_handle) as st where sp.dbid=st.dbid");
					// Uses "#=#" instead of delim, so semicolons in the SQL text do not split a
					// row; getFullCmdInformation splits on the same string. Text is capped at 2050
					// characters.
					cmdList = sp.executeQuery(fullcmdQuery.toString(), "#=#", -1);
					System.out.println(entity + "::fullCmdQuery::" + fullcmdQuery.toString());
					System.out.println(entity + "::cmdList::" + cmdList);
					
                    // Covers only sessions with an executing request, since the rows come from
                    // sys.dm_exec_requests.
                    StringBuffer planHandleQuery = new StringBuffer("select session_id, plan_handle, p.query_plan  from sys.dm_exec_requests r cross apply sys.dm_exec_query_plan(r.plan_handle) p");
                    System.out.println(entity + "::planHandleQuery::" + planHandleQuery.toString());
                    ArrayList planHandleList = sp.executeQuery(planHandleQuery.toString(), "$", -1);
					System.out.println(entity + "::planHandleList::" + planHandleList);
					
                    ddTable = getDDInformation(tmpVList1);
                    System.out.println(entity + "::ddTable::" + ddTable);
					fullCmdInfo = getFullCmdInformation(cmdList);
                    
					cachePlanTable = getCachePlanDetail(planHandleList);
					System.out.println(entity + "::cachePlanTable::" + cachePlanTable);

                    // Each table is replaced under this server's key, so readers see only the
                    // latest collection.
                    if(ddTable != null){
						dataForDDTable.put(this.reportingName + ":"+portNo+":"+this.instance,ddTable);
					}else{
						dataForDDTable.put(this.reportingName + ":"+portNo+":"+this.instance,new Hashtable());
					}

					if(fullCmdInfo != null)
						fullCmdTable.put(this.reportingName + ":"+portNo+":"+this.instance,fullCmdInfo);
					else
						fullCmdTable.put(this.reportingName + ":"+portNo+":"+this.instance,new Hashtable());

					if(cachePlanTable != null)
						cachePlanHash.put(this.reportingName + ":"+portNo+":"+this.instance,cachePlanTable);
					else 
						cachePlanHash.put(this.reportingName + ":"+portNo+":"+this.instance,new Hashtable());
					System.out.println(entity + "::cachePlanHash::" + cachePlanHash);
                }catch (Exception e){
                    System.out.println("Error occured while getting "+entity);
                    logToErrorFile("Error :",entity+" computeMeasures targetHost :"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" Instance : "+this.instance,e.toString());                                    
                    this.sp.close();    
                    e.printStackTrace();
                }

                this.sp.close();
                // Re-stamped with the end time, so the next period is measured from when this
                // collection finished.
                lastRunTime=System.currentTimeMillis();
                setLastRunTime();                
            }
        }else{
            // Skipped: fewer than 90% of measurePeriod since the last run.
            isDone=true;
        }
    }

    /**
     * Builds a table of lists from session rows. Status buckets hold each row without its status,
     * "blocked" holds every blocked session, and "blocking" holds every session that blocks
     * another. "userLevelTable" maps login to full rows, and "rootBlocker" maps qualifying head
     * blockers to their rows. "maxBlockingTime" is the longest qualifying wait in seconds (0 if
     * none), and "maxBlockingTimeDDHash" holds the single blocker and row behind that wait. A
     * non-numeric blocked or spid value throws NumberFormatException to the caller.
     */
    private Hashtable getDDInformation(ArrayList tmpVList) {
        Hashtable ddInfo = new Hashtable();
        if(tmpVList == null)
            return ddInfo;
           
        ArrayList background = new ArrayList();         
        ArrayList running = new ArrayList();        
        ArrayList sleeping = new ArrayList();       
        ArrayList rollback = new ArrayList();       
        ArrayList dormant = new ArrayList();        
        ArrayList pending = new ArrayList();        
        ArrayList spinloop = new ArrayList();       
        ArrayList suspended = new ArrayList();      
        ArrayList blocked = new ArrayList();        
        Set definedBlockers = new HashSet();        
        ArrayList blocking = new ArrayList();
        Hashtable rootBlockers = new Hashtable();    
        Hashtable userTable = new Hashtable();
        Hashtable spidToRowTable = new Hashtable();
        Hashtable blockedTable = new Hashtable();
        double maxBlockingTime = 0;
        Hashtable blockedHashtable = new Hashtable();
        Hashtable waitTimeHashtable = new Hashtable();
        Hashtable childrenPids = new Hashtable();
        String excludeParProc = "No";

        for(int i=0; i<tmpVList.size(); i++){
            String line = (String) tmpVList.get(i);
            // Status is everything before the first delim; tempStr is the rest, starting at spid.
            String status = line.substring(0, line.indexOf(delim));
            String tempStr = line.substring(line.indexOf(delim) + 1);
            StringTokenizer st = new StringTokenizer(tempStr, delim);
            if(st.countTokens() >= 3){
                String spid = st.nextToken();
                String blocked_by = st.nextToken();
                String user = st.nextToken();
                long blocked_long = Long.parseLong(blocked_by);
                if(blocked_long > 0){
                    if(excludeParallelProcess){
                        excludeParProc = "Yes";
                        // Drops rows where a session is blocked by itself, e.g. spid 57 with
                        // blocked 57. excludeParProc turns "Yes" only when the option is on and at
                        // least one blocked row is seen.
                        if(Long.parseLong(spid) != blocked_long){
                            blocked.add(tempStr);
                            definedBlockers.add(blocked_by);
                            ArrayList blockedList = (ArrayList) blockedHashtable.get(blocked_by);
                            // skip to the waittime_millisec column
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            // After spid, blocked and loginame, six columns are skipped to reach
                            // waittime_millisec. The positions hold only when no column is empty,
                            // since StringTokenizer merges adjacent delimiters.
                            String waitTime = st.nextToken();
                            ArrayList waitTimeList = new ArrayList();
                            // blockedHashtable maps a blocker spid to the full rows it blocks, and
                            // waitTimeHashtable holds their wait times at the same indexes; the
                            // loop at the end depends on that alignment.
                            if(blockedList == null){
                                blockedList = new ArrayList();
                                blockedList.add(line);
                                waitTimeList.add(waitTime);
                            }else if(blockedHashtable != null && blockedHashtable.containsKey(blocked_by)){
                                blockedList.add(line);
                                waitTimeList = (ArrayList) waitTimeHashtable.get(blocked_by);
                                waitTimeList.add(waitTime);
                            } else if(blockedHashtable != null && !blockedHashtable.containsKey(blocked_by)){
                                blockedList = new ArrayList();
                                waitTimeList = new ArrayList();
                                blockedList.add(line);
                                waitTimeList.add(waitTime);
                            }
                            blockedHashtable.put(blocked_by, blockedList);
                            waitTimeHashtable.put(blocked_by, waitTimeList);
                        }
                    }else{
                        blocked.add(tempStr);
                        definedBlockers.add(blocked_by);
                        ArrayList blockedList = (ArrayList) blockedHashtable.get(blocked_by);
                        // skip to the waittime_millisec column
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        String waitTime = st.nextToken();
                        ArrayList waitTimeList = new ArrayList();
                        if(blockedList == null){
                            blockedList = new ArrayList();
                            blockedList.add(line);
                            waitTimeList.add(waitTime);
                        }else if(blockedHashtable != null && blockedHashtable.containsKey(blocked_by)){
                            blockedList.add(line);
                            waitTimeList = (ArrayList) waitTimeHashtable.get(blocked_by);
                            waitTimeList.add(waitTime);
                        } else if(blockedHashtable != null && !blockedHashtable.containsKey(blocked_by)){
                            blockedList = new ArrayList();
                            waitTimeList = new ArrayList();
                            blockedList.add(line);
                            waitTimeList.add(waitTime);
                        }
                        blockedHashtable.put(blocked_by, blockedList);
                        waitTimeHashtable.put(blocked_by, waitTimeList);
                    }
                }
                // Every row with at least three columns is listed under its login, whether blocked
                // or not.
                ArrayList arrList = (ArrayList) userTable.get(user);
                if(arrList!= null && arrList.size() > 0) {
                    arrList.add(line);
                    userTable.put(user, arrList);
                } else {
                    arrList = new ArrayList();
                    arrList.add(line);
                    userTable.put(user, arrList);
                }
            }
            // Matched by substring, so "runnable" counts as running; the first match wins, and a
            // status matching none is counted nowhere.
            if(status.indexOf("background") > -1) {background.add(tempStr); }
            else if(status.indexOf("running") > -1 || status.indexOf("runnable") > -1) {running.add(tempStr);}
            else if(status.indexOf("sleep") > -1) {
                if(!tempStr.endsWith("LOG WRITER") && !tempStr.endsWith("CHECKPOINT SLEEP"))//exclude LOG WRITER, CHECKPOINT SLEEP from sleepin session counts
                    sleeping.add(tempStr);
            }
            else if(status.indexOf("rollback") > -1) {rollback.add(tempStr);}
            else if(status.indexOf("dormant") > -1) {dormant.add(tempStr);}
            else if(status.indexOf("pending") > -1) {pending.add(tempStr);}
            else if(status.indexOf("spinloop") > -1) {spinloop.add(tempStr);}
            else if(status.indexOf("suspended") > -1) {suspended.add(tempStr);}
        }

        if(definedBlockers.size() > 0){
            for(int i=0; i<tmpVList.size(); i++){
                String tempStr = (String) tmpVList.get(i);
                // Tokenizes the full row, so the first token is status. Here blocked_by actually
                // holds the spid and blocking_by the blocked column.
                StringTokenizer st = new StringTokenizer(tempStr, delim);
                if(st.countTokens() >= 3){
                    st.nextToken();
                    String blocked_by = st.nextToken();
                    String blocking_by = st.nextToken();
                    // A session that blocks others goes to "blocking". If it is not blocked itself
                    // (blocked <= 0), it is a chain head and its row is kept for rootBlockers.
                    if(definedBlockers.contains(blocked_by)){
                        blocking.add(tempStr);
                        if(Long.parseLong(blocking_by) <= 0){
                            spidToRowTable.put(blocked_by,tempStr);
                        }
                    }
                    // Maps a blocked-column value to the spids under it, so unblocked sessions
                    // collect under "0".
                    if(childrenPids.containsKey(blocking_by)){
                        ArrayList arrList = (ArrayList) childrenPids.get(blocking_by);
                        arrList.add(blocked_by);
                        childrenPids.put(blocking_by,arrList);
                    }else{
                        ArrayList arrList = new ArrayList();
                        arrList.add(blocked_by);
                        childrenPids.put(blocking_by,arrList);
                    }
                }
            }

            ArrayList blocker_list = new ArrayList();
            for(Object x : definedBlockers){ blocker_list.add(x); }

            for(int i=0; i<blocker_list.size(); i++){
                double val = 0;
                int childCount = 0;
                String key = (String) blocker_list.get(i);

                // childCount counts direct victims plus their own victims, one level deep; e.g. 51
                // blocks 52 and 53, and 52 blocks 54 and 55, giving 51 a count of 4.
                ArrayList blockedList = (ArrayList) blockedHashtable.get(key);
                ArrayList waitList = null;
                if(blockedList != null){
                    childCount = blockedList.size();
                    if(childrenPids.containsKey(key)){
                        ArrayList childrenList = (ArrayList) childrenPids.get(key);
                        for(int j=0; j<childrenList.size(); j++){
                            String childKey = (String) childrenList.get(j);
                            if(childrenPids.containsKey(childKey)){
                                ArrayList grandKids = (ArrayList) childrenPids.get(childKey);
                                childCount += grandKids.size();
                            }
                        }
                    }
                }

                waitList = (ArrayList) waitTimeHashtable.get(key);
                for(int j=0; j<waitList.size(); j++){
                    // Wait time is converted from milliseconds to seconds; e.g. 450000 becomes
                    // 450, which passes the default 300.
                    val = getDoubleValue((String) waitList.get(j))/1000;
                    if(childCount >= blockedCount || val >= blockingTime){
                        String rootStr = (String) spidToRowTable.get(key);
                        // Only a new maximum replaces blockedTable. The reset keeps just one
                        // entry: the blocker and the blocked row with the longest qualifying wait
                        // over all blockers.
                        if(maxBlockingTime < val){
                            maxBlockingTime = val;
                            String blockedStr = (String) blockedList.get(j);
                            if(blockedTable.size() > 0){
                                blockedTable = new Hashtable();
                            }
                            blockedTable.put(key, blockedStr);
                        }
                        // Only chain heads found in the second pass can become root blockers, and
                        // only through the count threshold, not wait time alone.
                        if(childCount >= blockedCount){
                            if(rootStr != null && rootStr.length() > 0){
                                rootBlockers.put(key, rootStr);
                            }
                        }
                    }
                }
            }
        }

         ddInfo.put("background",background);
         ddInfo.put("running",running);
         ddInfo.put("sleeping",sleeping);
         ddInfo.put("rollback",rollback);
         ddInfo.put("dormant",dormant);
         ddInfo.put("pending",pending);
         ddInfo.put("spinloop",spinloop);
         ddInfo.put("suspended",suspended);
         ddInfo.put("blocked",blocked);
         ddInfo.put("blocking",blocking);
         ddInfo.put("userLevelTable",userTable);
         ddInfo.put("rootBlocker", rootBlockers);
         ddInfo.put("maxBlockingTime", new Double(maxBlockingTime));
         ddInfo.put("maxBlockingTimeDDHash", blockedTable);
         ddInfo.put("excludeParallelProcess", excludeParProc);

        return ddInfo;
    }

	/**
	 * Maps spid to command text from "#=#"-joined rows; a null list gives an empty table.
	 */
	private Hashtable getFullCmdInformation(ArrayList tmpVList) {
		Hashtable cmdTable = new Hashtable();
		
		if(tmpVList == null)
            return cmdTable;
		
		for(int i=0; i < tmpVList.size(); i++){
			String str = (String) tmpVList.get(i);
			ArrayList list = egTokenizer(str, "#=#");
			// Requires exactly two parts, so rows whose text contains "#=#" are dropped; a
			// repeated spid overwrites the earlier text.
			if(list != null && list.size() == 2){
				cmdTable.put((String)list.get(0), (String)list.get(1));
			}
		}
		return cmdTable;
	}
	
	/**
	 * Splits on the whole delimiter string, keeping empty pieces, whereas StringTokenizer treats
	 * it as a character set. E.g. "51#=#select 1" gives ["51","select 1"], and "a#=##=#b" gives
	 * ["a","","b"]. Null or empty input returns null.
	 */
	private ArrayList egTokenizer(String str, String delim) {
        if(str == null || str.length() == 0)
            return null;

		ArrayList result = new ArrayList();
		String substr = null;

		int start = 0;
		int end = 0;
		int delimLength = delim.length();

		end = str.indexOf(delim);
		while(end >= 0){
			substr = str.substring(start, end);
			result.add(substr);
			start = end + delimLength;
			end = str.indexOf(delim,start);
		}
		substr = str.substring(start);
		result.add(substr);

		return result;
    }

   /**
    * Maps "spid:plan_handle" to plan XML from "$"-joined rows; a null list gives an empty table.
    */
   private Hashtable getCachePlanDetail(ArrayList tmpVList) {
        Hashtable planTable = new Hashtable();

        if(tmpVList == null)
            return planTable;

        System.out.println("arrList::"+tmpVList);
        for(int i=0; i<tmpVList.size(); i++){
           String line = (String) tmpVList.get(i);
			System.out.println("line::"+line);
           StringTokenizer st = new StringTokenizer(line, "$");
           int tok = st.countTokens();
			System.out.println("tok::"+tok);
           // Requires exactly three tokens; an empty column, or any "$" inside the XML, changes
           // the count and the row is dropped.
           if(tok == 3){
               String spid = st.nextToken();
               String planHandle = st.nextToken();
               String queryPlan = st.nextToken();
					System.out.println("spid::"+spid);
					System.out.println("planHandle::"+planHandle);
					System.out.println("queryPlan::"+queryPlan);
               planTable.put(spid+":"+planHandle,queryPlan);
           }
        }
        return planTable;
     }

    /**
     * Leaves lastRunTime unchanged when no time is stored for this key.
     */
    private void getPrevRunTime(){

        Long prevtime=(Long)prevTimeHash.get(this.reportingName+":"+this.portNo+":"+this.instance);
        if(prevtime!=null){
           lastRunTime=prevtime.longValue();
        }
        return;

    }
    private void setLastRunTime(){
        prevTimeHash.put(this.reportingName+":"+this.portNo+":"+this.instance,new Long(lastRunTime));
        return;
    }

    /**
     * Returns null for a null key, and an empty list when this server has no table. The value is
     * cast to ArrayList, so only list-valued keys such as "running" or "blocked" can be read.
     */
    public ArrayList getDDData(String key) {
        if(dataForDDTable == null || key == null)
            return null;

        Hashtable DDData = (Hashtable) dataForDDTable.get(this.reportingName + ":"+portNo+":"+this.instance);
        ArrayList data = new ArrayList();
        if(DDData != null && DDData.size() > 0){
            data = (ArrayList) DDData.get(key);
        }
        return data;
    }

	/**
	 * key is a spid. Stored text is trimmed line by line and joined with single spaces; e.g.
	 * "SELECT *\n  FROM t" becomes "SELECT * FROM t " with a trailing space. Falls back to cmdTxt
	 * when nothing is stored.
	 */
	public String getCmdTable(String key, String cmdTxt) {
        if(fullCmdTable == null || key == null)
            return null;
        
		String cmd = new String();
		String cmdStr = null;

		Hashtable cmdHash = (Hashtable) fullCmdTable.get(this.reportingName + ":"+portNo+":"+this.instance);
        if(cmdHash != null && cmdHash.size() > 0){
            cmdStr = (String) cmdHash.get(key);
			if(cmdStr != null && cmdStr.length() > 0){    
				StringTokenizer st = new StringTokenizer(cmdStr, "\n");
				StringBuffer str = new StringBuffer();
				while(st.hasMoreTokens()){
					String tok = st.nextToken();
					tok = tok.trim();
					str.append(tok + " ");
				}
				cmd = str.toString();
			}else{
				cmd = cmdTxt;
			}
        }else{
			cmd = cmdTxt;
		}
        return cmd;
    }
	
	
    /**
     * key is "spid:plan_handle". Returns "-" when no plan is stored or formatting throws;
     * getQueryPlan itself may return null for XML lacking its markers.
     */
    public String getDDDPlanCacheData(String key) {
        if(cachePlanHash == null)
            return null;
		
		Hashtable planHandleHash = new Hashtable();
        planHandleHash = (Hashtable) cachePlanHash.get(this.reportingName + ":"+portNo+":"+this.instance);
		String queryPlan = "-";
        if(planHandleHash != null && planHandleHash.size() > 0){
			queryPlan = (String) planHandleHash.get(key);
			if(queryPlan != null && queryPlan.trim().length() > 0){
				if(!queryPlan.equalsIgnoreCase("-")){
					try{
						queryPlan = getQueryPlan(queryPlan);
					}catch(Exception e){
						e.printStackTrace();
						logToErrorFile("Error :", entity+ " getDDDPlanCacheData() targetHost :"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" Instance : "+this.instance, e.toString());
						queryPlan = "-";
					}
				}
			}else{
				queryPlan = "-";
			}
        }
        return queryPlan;
    }

    /**
     * Null, empty, "none" or unparseable text all give 0.
     */
    private double getDoubleValue(String str) {
        double temp;
        if(str != null 
        && str.length() != 0 
        && !str.equalsIgnoreCase("none")) {
            try {
                temp = Double.parseDouble(str);
            }catch(Exception e) {
                temp = 0;
            }
        } else 
            temp = 0;
    return temp;
    }

    /**
     * Returns null unless the XML has both "StatementType" and "<RelOp". The text between them
     * becomes statement attribute lines, followed by each RelOp opening tag formatted by
     * makeDDString.
     */
    public String getQueryPlan(String str) {

        String queryPlan = null;
        ArrayList valueList = new ArrayList();
        String formattedStr = null;
        String formattedVal = null;

        if(str==null || str.equalsIgnoreCase("") || str.indexOf("StatementType")<0 || str.indexOf("<RelOp")<0)
            return queryPlan;

        str = str.substring(str.indexOf("StatementType"));

        formattedStr = str.substring(str.indexOf("StatementType"),str.indexOf("<RelOp"));
        // With replaceAllCont, '<' characters are removed, and each run of '/' or '>' becomes one
        // space.
        formattedStr = replaceAllCont(formattedStr, "<", "");
        formattedStr = replaceAllCont(formattedStr, "/>", " ");

        formattedStr = getFormattedStr(formattedStr);

        str = str.substring(str.indexOf("<RelOp"));

        valueList = getValues(str,new ArrayList());

        formattedVal = makeDDString(valueList);

        queryPlan = formattedStr + formattedVal;

        return queryPlan;
    }

    /**
     * Splits on spaces; each token gets qu-1 leading dashes and a "<br/>". A "<RelOp" token, or
     * one containing "NodeId", gets a space instead and restarts the count. E.g. "A B C" gives
     * "A<br/>-B<br/>--C<br/>".
     */
    public String getFormattedStr(String str) {

        StringTokenizer st = new StringTokenizer(str," ");
        int qu = 0;
        StringBuffer sbuf = new StringBuffer();
        while(st.hasMoreElements()){
            qu++;
            str = (String) st.nextElement();
            sbuf.append(getFormattedBuf(qu));
            sbuf.append(str);
            
            if(str.equalsIgnoreCase("<RelOp") || str.indexOf("NodeId")>-1) {
                sbuf.append(" ");
                qu = 0;
            }else {
                sbuf.append("<br/>");
            }
        }

       return sbuf.toString();
    }

    /**
     * Returns qu-1 dashes, or none when qu is 0 or 1; e.g. 3 gives "--".
     */
    public StringBuffer getFormattedBuf(int qu) {

        StringBuffer sb = new StringBuffer();

        if(qu==1){
           return sb;
        }

        for(int i=0; i<qu-1; i++) {
            sb.append("-");
        }

       return sb;
    }

     /**
      * Appends to valueList, in document order and including nested ones, each "<RelOp" opening
      * tag up to but not including its next ">".
      */
     public ArrayList getValues(String str, ArrayList valueList){

        int x = 0;

        while(str.indexOf("<RelOp")>-1) {
             str = str.substring(str.indexOf("<RelOp"));
             x=str.indexOf(">");
             valueList.add(str.substring(str.indexOf("<RelOp"),x));
             str = str.substring(x);
        }
        
        return valueList;
    }

    /**
     * Strips each tag's '<' and turns runs of '/' or '>' into spaces before formatting it.
     */
    public String makeDDString(ArrayList valueList){
       
        StringBuffer sb = new StringBuffer();
        String str = null;
        System.out.println("makeDDString::>>valueList::"+valueList);

        for(int i=0; i<valueList.size(); i++) {
            str = (String)valueList.get(i);
            str = replaceAllCont(str, "<", "");
            str = replaceAllCont(str, "/>", " ");
            sb.append(getFormattedStrVal(str));
        }
       
        return sb.toString();
    }

    /**
     * Splits between attributes on a quote followed by a space and restores the quote on every
     * piece but the last. Pieces 0 and 1 get no dash and piece i gets i-1, each ending in "<br/>";
     * e.g. RelOp NodeId="0" PhysicalOp="Scan" LogicalOp="Scan" gives three lines, the last
     * prefixed "-".
     */
    public String getFormattedStrVal(String str){

        String val = "\" ";
        StringBuffer sbuf = new StringBuffer();

        String strs[] = str.split(val);

        String str1 = null;
        for(int i=0; i<strs.length; i++) {
            str1 = strs[i];
            if(i!=strs.length-1)
                str1 = str1+"\"";

            sbuf.append(getFormattedBuf(i));
            sbuf.append(str1);
            sbuf.append("<br/>");
        }

       return sbuf.toString();

    }

    /**
     * replace is a set of delimiter characters, not a literal string; each run of them becomes one
     * replaceBy, and leading or trailing runs are dropped. E.g. ("a/>b", "/>", " ") gives "a b".
     * Input with no tokens is returned unchanged.
     */
    public String replaceAllCont(String key, String replace, String replaceBy){

        
        String newstring = "";
        
        StringTokenizer t = new StringTokenizer(key, replace);
        try {
            newstring = t.nextToken();
        }catch(NoSuchElementException e) {
            return key;
        }
        while(t.hasMoreTokens()) {
            newstring = newstring + replaceBy + t.nextToken();
        }

        return newstring;
        
    }
}
