/*
 * Polls an Oracle instance for locks held in a mode above NULL. Each run reports two measures, the
 * summed lock count and the average lock time, and builds one detail line per locked object. The
 * constructor reads the connection and lock-type filter parameters once and assembles the SQL
 * text. computeMeasures then checks the database version and Data Guard role, opens a connection,
 * runs the query, appends to al_LockDDData and sets totalLocks. OraLockTest_DD reads totalLocks
 * and al_LockDDData afterwards. computeMeasures never clears the detail list; only freeTest
 * replaces it, so lines from earlier runs pile up until freeTest is called.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraLockTest extends GenericTest
{
public String oraSid;
public String userName;
public String userPasswd;
/**
 * Comma-separated quoted SQL literals built from excludeLocks and includeLocks; an empty string
 * means no filter of that kind is added to the query.
 */
public String notInList="";
public String inList="";
private String sqlQuery;
/**
 * Separator placed between the fields of each detail line, taken from the agent's DD separator in
 * the constructor.
 */
private String delimeter="";
public ArrayList al_LockDDData=new ArrayList();
/**
 * Starts at -1 and becomes -5 when the test runs in passive mode.
 */
private double defValue=-1;
/**
 * Stays -1 until a query completes, then holds the summed lock count; OraLockTest_DD uploads
 * nothing while it is 0 or less.
 */
public double totalLocks=-1;
private boolean isOracle12c=false;
private boolean isCDB=false;
/**
 * Throttles the repeated message logged when the target is a container database.
 */
private int msgLogCounter=0;
private boolean isMultitenantDb=false;
private boolean isDataguardEnabled=false;
/**
 * Stays true until version details are read successfully, so the version lookup is retried on
 * every run until then.
 */
private boolean checkDbVersion=true;
public boolean isOracleOnCloud=false;

public OraLockTest(String[] args)
{
    super(args);
    // Two measures per row: number of locks and average lock time, in that order.
    setMeasureCount(2);
    al_LockDDData= new ArrayList();
    ArrayList excludeLocks=new ArrayList();
    ArrayList includeLocks=new ArrayList();

    isNewDynamicInfoTest=true;

    userName=getValueForParam("username");
    if(userName==null)
    userName=getValueForParam("user");
    userPasswd=getValueForParam("password");
    oraSid=getValueForParam("info");
    String excludeLockStr=getValueForParam("excludeLocks");
    String includeLockStr=getValueForParam("includeLocks");
    if(oraSid==null)
        oraSid=getValueForParam("oracle_sid");

    String cloudHost=getValueForParam("cloud_hosted");
    // The literal values "NULL" and "none", in any case, are treated like a missing parameter and
    // become empty strings.
    if(userName==null|| userName.equalsIgnoreCase("NULL")||userName.equalsIgnoreCase("none")) 
        userName="";
    if(userPasswd==null|| userPasswd.equalsIgnoreCase("NULL")||userPasswd.equalsIgnoreCase("none")) 
        userPasswd="";
    if(oraSid==null|| oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none")) 
        oraSid="";

    // Example: " none, TM ,TX,TM" gives [TM, TX]; tokens are trimmed, and "none" entries and
    // duplicates are dropped.
    if ((excludeLockStr!=null)&&(excludeLockStr.trim().length()>0))
    {
    StringTokenizer st = new StringTokenizer(excludeLockStr,",");
    while( st.hasMoreTokens()){
    String lock=st.nextToken();
        lock=lock.trim();
        if(lock.equalsIgnoreCase("none"))
        continue;
        if(!excludeLocks.contains(lock))
    excludeLocks.add(lock);}
    }
    if ((includeLockStr!=null)&&(includeLockStr.trim().length()>0))
    {
    StringTokenizer st = new StringTokenizer(includeLockStr,",");
    while( st.hasMoreTokens()){
    String lock=st.nextToken();
        lock=lock.trim();
        // "all" is skipped like "none", so includeLocks=all on its own leaves the list empty and
        // no TYPE IN filter is added.
        if(lock.equalsIgnoreCase("all"))
        continue;
        if(lock.equalsIgnoreCase("none"))
        continue;
        if(!includeLocks.contains(lock))
    includeLocks.add(lock);}
    }   
   if ((cloudHost!=null) && (cloudHost.trim().equalsIgnoreCase("true") || cloudHost.trim().equalsIgnoreCase("yes") || cloudHost.trim().equalsIgnoreCase("y"))) {
			isOracleOnCloud=true;
	}
    // The SID is only registered for targets that are not cloud hosted.
    if(!isOracleOnCloud)
    setSid(oraSid);
    if(isPassive)
	defValue=-5;
    
    // lock types are quoted SQL literals, so embedded quotes are doubled
	this.notInList="";
    // Example: [TM, TX] becomes 'TM','TX', with commas only between items.
    int excludeCount=excludeLocks.size();
    for(int i=0;i<excludeCount;i++)
    {
    this.notInList=this.notInList+"'"+((String)excludeLocks.get(i)).replace("'","''")+"'";
    if(i!=excludeCount-1)
    this.notInList=this.notInList+",";
    }

    this.inList="";
    int includeCnt=includeLocks.size();
    for(int i=0;i<includeCnt;i++)
    {
    this.inList=this.inList+"'"+((String)includeLocks.get(i)).replace("'","''")+"'";
    if(i!=includeCnt-1)
    this.inList=this.inList+",";
    } 
   	// The inner subquery groups v$lock by lmode, ctime, sid and id1, counting rows and summing
   	// ctime. The outer query joins v$session on sid, and locked objects on object id and session.
   	// computeMeasures reads the lock time, lock count, sid and serial# by position, at columns 10
   	// to 13.
   	sqlQuery="select b.username,b.osuser,a.lock_mode,c.object_name,"+
 "c.object_type,c.owner,b.machine,b.terminal,b.program,a.lock_time,a.number_of_lock,b.sid,b.serial# from (select "+
 "/*+ordered*/sid,id1,"+
      "decode(lmode,0,'NONE',1,'NULL',2,'ROW SHARE',3,'ROW EXCLUSIVE',4,'SHARE',5,'SHARE ROW  EXCLUSIVE',6,'EXCLUSIVE')"+
			"\tas \"LOCK_MODE\",count(lmode) AS \"NUMBER_OF_LOCK\" ,sum(ctime) AS \"LOCK_TIME\""+
      " from v$lock ";
	   // With both lists set, the filter becomes " WHERE TYPE IN ('TX') AND TYPE NOT IN ('TM') AND
	   // LMODE > 1". With neither set, it is " WHERE LMODE > 1", so the LMODE condition is always
	   // present.
	   boolean hasWhereClause=false;
		if(inList.length()>0){
		hasWhereClause=true;
		sqlQuery=sqlQuery+" WHERE TYPE IN ("+inList+") ";
		}
		 if(notInList.length()>0){
          if(!hasWhereClause){
		  sqlQuery=sqlQuery+" WHERE ";
          hasWhereClause=true;}
		  else{
		   sqlQuery=sqlQuery+" AND ";}
		   sqlQuery=sqlQuery+" TYPE NOT IN ("+notInList+") ";}
		   if(hasWhereClause){
		   sqlQuery=sqlQuery+"AND ";}
		else{
		sqlQuery=sqlQuery+" WHERE ";}
		sqlQuery=sqlQuery+	"LMODE > 1 group by lmode,ctime,sid,id1) a,v$session b,(select x.session_id,y.object_id,y.object_name,y.object_type,y.owner from "+
      "v$locked_object x,dba_objects y where x.object_id=y.object_id) c where a.sid=b.sid "+
      "and c.object_id=a.id1 and b.sid=c.session_id order by lock_mode asc,lock_time desc";
      //To pass delimeter for DD
      delimeter=new unnamed.EgTesterInfo("agent").getDDSeparator1();	 
    needAgentlessDD=true;

    }
    
    /**
    Main method for standalone execution.
    */
    public static void main(String[] args)
    {
    // Runs the test forever, once a second; any exception from a run is ignored and the loop
    // continues.
    OraLockTest alt=new OraLockTest(args);
    while(true)
    {
    try
    {
    alt.computeMeasures(new Hashtable());
    Thread.sleep(1000);
    }
    catch(Exception e){}
    }
    } 
    /**
     * Computes the measures for the test.
     * @param inParams a Hashtable of parameters passed to the test
     */
public void computeMeasures( Hashtable inParams )
{
	//Setting Information About the Database version 
	ArrayList rowToCheckRole;
	
if(checkDbVersion) {
	isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,userName,userPasswd,debug,reportingName);
	ArrayList dbVerInfo = new ArrayList();
	dbVerInfo = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
	// Index 0 holds the major version as an Integer, and indexes 1 and 2 hold "true"/"false"
	// strings for the CDB and multitenant flags; the multitenant flag is only read for version 12
	// and above.
	if(dbVerInfo != null && dbVerInfo.size() > 2) {
		int dbVer=((Integer)dbVerInfo.get(0)).intValue();
		if(((String)dbVerInfo.get(1)).equalsIgnoreCase("true")) {
			isCDB=true;
		}
		if(dbVer >= 12) {
			isOracle12c = true;
			if(((String)dbVerInfo.get(2)).equalsIgnoreCase("true")) {
				isMultitenantDb = true;
			}
		}
		checkDbVersion=false;
	}
	else {
		logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid);
	}
}
	// The run is skipped when Data Guard status is unavailable, or when this database is not
	// PRIMARY and is only MOUNTED; the row holds the role at index 2 and the status at index 3.
	if (isDataguardEnabled){
		Hashtable ht=ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,userName,userPasswd,debug,reportingName);
	if ((ht==null)||(ht.size()==0))
	   return ;	
	rowToCheckRole= (ArrayList)ht.get(reportingName+":"+oraSid);
		if(rowToCheckRole==null||rowToCheckRole.size()<=0)return;
		String role=(String)rowToCheckRole.get(2);
		String status=(String)rowToCheckRole.get(3);
		if(!role.equalsIgnoreCase("PRIMARY") && status.equalsIgnoreCase("MOUNTED"))
			return;
	}
    /******Variables to store measures*******/
    double locksNumber=0;
    double avgLockTime=0;
    double totalLockTime=0;
    Statement st=null;
    Connection con=null;
    ResultSet rs=null;
    // Reset before every attempt, so a run that fails or returns early leaves -1 and blocks the
    // detail upload.
    totalLocks=-1;
    try
    {
 	if(isMultitenantDb) {
		if(isCDB) {
			// The counter goes 0, 1, 2, 3, 4, and the message is logged at 0 and again at 4, after
			// which it resets; so it is logged on runs 1, 5, 9 and so on.
			if(msgLogCounter > 3 || msgLogCounter == 0){
				logToErrorFile("INFO","OraLockTest doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				msgLogCounter=0;
			}
			msgLogCounter=msgLogCounter+1;
			return;
		}
		else {
			// A multitenant non-CDB target needs a service-based connection instead of the plain
			// SID connection.
			con=ConnectionManager.getOraServiceConn(entity,targetHost,portNo, oraSid, userName, userPasswd, debug);
		}
	}
	else {
		con=ConnectionManager.getConnection(entity,targetHost,portNo, oraSid, userName, userPasswd, debug);
	}
	if(con==null)
    {
    logToErrorFile("Error  :",entity,"Connection is null"+" targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid);
    return;
    }
    // If the statement cannot be created, the connection is closed and the run ends with no
    // measure added.
    try {
    st=con.createStatement();
    }
    catch(Exception ee) {
	logToErrorFile("Error :","OraLockTest Failed to Create Statement"+" targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid,ee.toString());
	ee.printStackTrace();
	try
    {
    if(con!=null){con.close();}
    }catch(Exception ex){}
	return;
	}
    System.out.println("OraLockTest Query ; "+sqlQuery);
    rs=st.executeQuery(sqlQuery);

    String username="";
    String osuser="";
    String lockType="";
    String objectname="";
    String objectPath="";
    String ownername="";
    String machine="";
    String terminal="";
    String prgrame="";
    String lockTime="";
	String sid="";
    String serialno="";

    // Column 11 (lock count) and column 10 (summed ctime) build the totals. Text fields that are
    // null, blank or "null" become "-". Lock mode, object name, type, owner, machine and lock time
    // are used as returned.
    while(rs.next())
    {
        locksNumber+=rs.getDouble(11);
        totalLockTime+=rs.getDouble(10);

        username=rs.getString(1);
        osuser=rs.getString(2);
        lockType=rs.getString(3);
        objectname=rs.getString(4);
        objectPath=rs.getString(5);
        ownername=rs.getString(6);
        machine=rs.getString(7);
        terminal=rs.getString(8);
		sid=rs.getString(12);
        serialno=rs.getString(13);
            
        if(username==null||username.trim().length()==0||username.trim().equalsIgnoreCase("null"))
        username="-";

        if(terminal==null||terminal.trim().length()==0||terminal.trim().equalsIgnoreCase("null"))
        terminal="-";
        prgrame=rs.getString(9);
        if(prgrame==null||prgrame.trim().length()==0||prgrame.trim().equalsIgnoreCase("null"))
        prgrame="-";
    if(osuser==null||osuser.trim().length()==0||osuser.trim().equalsIgnoreCase("null"))
        osuser="-";
    lockTime=rs.getString(10);
		if(sid==null||sid.trim().length()==0||sid.trim().equalsIgnoreCase("null"))
        sid="-";
		if(serialno==null||serialno.trim().length()==0||serialno.trim().equalsIgnoreCase("null"))
        serialno="-";

        // Field order: sid, serial#, username, osuser, lock mode, object name, object type (held
        // in objectPath), owner, machine, terminal, program, lock time.
        String ddLine=sid+delimeter+serialno+delimeter+username+delimeter+osuser+delimeter+lockType+delimeter+objectname+delimeter+objectPath+delimeter+ownername+delimeter+machine+delimeter+terminal+delimeter+prgrame+delimeter+lockTime;
          al_LockDDData.add(ddLine);
    }
    rs.close();
    st.close();
    con.close();

    // Example: rows with counts 2 and 1 and lock times 30 and 10 give locksNumber 3 and
    // totalLockTime 40, so the average is about 13.33. With no locks the average is 0, which
    // avoids dividing by zero.
    if(locksNumber==0)avgLockTime=0;
    else
        avgLockTime=totalLockTime/locksNumber;    
        ArrayList oneLockRow= new ArrayList();
        // totalLocks is only set here, after a successful query, which lets the detail upload
        // proceed.
        totalLocks=locksNumber;
        oneLockRow.add(new Double(locksNumber));
        oneLockRow.add(new Double(avgLockTime));
        addNewMeasure(oneLockRow);
       
    }
    catch(Exception e)
    {
    e.printStackTrace();
    if(rs!=null)try{rs.close();}catch (Exception e2){}
    if(st!=null)try{st.close();}catch (Exception e2){}
    try{con.close();}catch(Exception e1){}
    logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading"+" targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid,e.toString());
		errorMsg=new String("Exception while executing OraLockTest for target: "+targetHost);
		return;
    }
    finally
    {
    if(rs!=null)try{rs.close();}catch (Exception e2){}
    if(st!=null)try{st.close();}catch(Exception e){}
    if(con!=null)try{con.close();}catch(Exception e){}
    }
		
} //end of computeMeasures()
/**
 * Drops the collected detail lines so the next run starts with an empty list.
 */
public void freeTest()
{
	al_LockDDData=new ArrayList();
}
}
